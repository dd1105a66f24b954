/*
 * A day and its income amount, both kept as strings; toString prints both fields.
 */
package com.norvifen.mseetv.module.user.entity;

public class DayIncome {


	public String day;
    public String val;

	@Override
	public String toString() {
		return "DayIncome [day=" + day + ", val=" + val + "]";
	}
}
