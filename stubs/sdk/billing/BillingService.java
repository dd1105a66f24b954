// Stand-in for the payment service: no real payment can be made here, so every payment answers UNPAID unless a test's own call has set it to answer PAID.
package billing;

public class BillingService {

    public static final int UNPAID = 0;
    public static final int PAID = 1;

    private static int answer = UNPAID;

    /** For tests only: the answer the next payments give (PAID or UNPAID). */
    public static void setAnswerForTest(int a) {
        answer = a;
    }

    /** Asks the payment service to pay for the given number of coins; answers PAID or UNPAID. */
    public static int pay(int coins) {
        return answer;
    }
}
