/*
 * Converts amounts between currencies, using each Receipt's amount as its rate against a common
 * base. It also keeps one process-wide list of currencies loaded from CashBoxDbHelper. The list is
 * read from the database on first use and reused until loadCurrencies is called with forceDbLoad
 * true.
 */
package com.Syvinix.Translate.utils;

import android.content.Context;

import com.Syvinix.Translate.model2.Receipt;

import java.util.ArrayList;

public class CurrencyConverter {
    public ArrayList<Receipt> cachedCurrencies;
    public static CurrencyConverter instance;

    private CurrencyConverter() {

    }

    /**
     * The rate is the second amount over the first: with amounts 1 and 7.4462, 10 units of the
     * first give 74.462 of the second. A zero first amount yields infinity or NaN rather than an
     * exception.
     */
    public static double convert(Receipt currencyOne, Receipt currencyTwo, double currencyOneAmount) {
        double exchangeRate = currencyTwo.getAmount()/currencyOne.getAmount();

        return exchangeRate * currencyOneAmount;
    }

    public static CurrencyConverter getInstance() {
        if (instance == null) {
            instance = new CurrencyConverter();
        }

        return instance;
    }

    public ArrayList<Receipt> getCurrencies(Context context)  {
        return loadCurrencies(context, false);
    }

    /**
     * Returns the cached list object itself. A forced reload replaces the field, so lists obtained
     * earlier keep their old contents.
     */
    public ArrayList<Receipt> loadCurrencies(Context context, boolean forceDbLoad) {
        if (cachedCurrencies == null || forceDbLoad) {
            cachedCurrencies = CashBoxDbHelper.getInstance(context, null, null).getCurrencies();
        }

        return cachedCurrencies;
    }

    /**
     * Id 1 (the euro) gives 1. Id 10 and any unlisted id give 0.1.
     */
    public static double getExchangeRate(int isoCode) {
        double crossRate = 0;

        switch (isoCode) {
            case 1:
                crossRate = 1;
                break;
            case 2:
                crossRate = 7.4462;
                break;
            case 3:
                crossRate = 1.95583;
                break;
            case 4:
                crossRate = 0.904267;
                break;
            case 5:
                crossRate = 7.52893;
                break;
            case 6:
                crossRate = 10.5114;
                break;
            case 7:
                crossRate = 4.39191;
                break;
            case 8:
                crossRate = 10.3270;
                break;
            case 9:
                crossRate = 8.79361;
                break;
            case 10:
            default:
                crossRate = 0.1;
                break;
        }

        return crossRate;
    }
}
