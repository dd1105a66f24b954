// Stand-in for the payment service: no real payment can be made here, so every payment answers UNPAID unless a test's own call has set it to answer PAID.
package billing;

public class BillingService {

    public static final int UNPAID = 0;
    public static final int PAID = 1;

    private static int answer = UNPAID;
    private static final java.util.List<Integer> paid = new java.util.ArrayList<Integer>();

    /** For tests only: the answer the next payments give (PAID or UNPAID). */
    public static void setAnswerForTest(int a) {
        answer = a;
    }

    /** Asks the payment service to pay for the given number of coins; answers PAID or UNPAID. */
    public static synchronized int pay(int coins) {
        if (answer == PAID) paid.add(coins);
        return answer;
    }

    /** For the backend: true once per payment of these coins that was answered PAID. */
    public static synchronized boolean takePaid(int coins) {
        return paid.remove(Integer.valueOf(coins));
    }
}
