/*
 * One month's income with its per-day values; with no annotations, Gson matches these fields by
 * their names. Month is an int while year is a string.
 */
package com.norvifen.mseetv.module.user.entity;

import java.util.List;

public class IncomeDetail {

    public int month;

    public String year;

    public List<DayIncome> days;

    // 总收入
    public String val;
    // 现金
    public String cash;
}
