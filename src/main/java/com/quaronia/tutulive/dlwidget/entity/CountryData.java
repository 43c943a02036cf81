/*
 * Loads the phone country list once from a raw JSON resource into a lazily created singleton and
 * answers lookups against it. The constructor parses the resource with Gson into a list of
 * PhoneCountry. instance() builds that object on its first call and returns the same object
 * afterwards. Every lookup scans the list in order and returns the first match. All of them return
 * null while the list could not be loaded.
 */
package com.quaronia.tutulive.dlwidget.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quaronia.tutulive.dlcommon.log.Logger;
import com.quaronia.tutulive.dlwidget.ContextHolder;
import com.quaronia.tutulive.dlwidget.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CountryData {
    private static CountryData _instance;

    private static final String TAG = "CountryData";

    /**
     * Parsed country list. It stays null when the raw resource cannot be opened, and every lookup
     * checks for that.
     */
    private List<PhoneCountry> mCountries;

    /**
     * Distinct first letters, built on the first getCountryLetters call and reused after that.
     */
    private List<String> mLetters;

    /**
     * 私有构造方法，从 raw 资源中读取国家列表
     */
    private CountryData() {
        if (mCountries == null || mCountries.size() == 0) {
            Gson gson = new Gson();
            InputStream inputStream = null;
            try {
                // Opening the resource needs ContextHolder to already hold a context. Any
                // exception is logged and leaves the stream null, so the constructor returns with
                // no list.
                inputStream = ContextHolder.getInstance().getContext().getResources().openRawResource(R.raw.country_code);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            if (inputStream == null) {
                return;
            }
            // Gson reads the whole JSON array into PhoneCountry objects. The anonymous TypeToken
            // is needed because a generic List type cannot be passed as a plain class.
            mCountries = gson.fromJson(new BufferedReader(new InputStreamReader(inputStream)),
                    new TypeToken<List<PhoneCountry>>() {
                    }.getType());
        }
    }

    /**
     * 提供外部调用的单例接口
     */
    public static CountryData instance() {

        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two first callers from both building an instance.
        if (_instance == null) {
            synchronized (CountryData.class) {
                if (_instance == null) {
                    _instance = new CountryData();
                }
            }
        }

        return _instance;
    }

    public List<PhoneCountry> getCountries() {
        return mCountries;
    }

    /**
     * Collects each country's first letter once, in the order letters first appear: first letters
     * A, A, B, C give [A, B, C]. Returns null while the list is unloaded. The result is cached, so
     * the scan runs only once.
     */
    public synchronized List<String> getCountryLetters() {
        if (mCountries == null) {
            return null;
        }
        if (mLetters == null) {
            mLetters = new ArrayList<>();
            for (PhoneCountry p : mCountries) {
                if (!mLetters.contains(p.getFirst_letter())) {
                    mLetters.add(p.getFirst_letter());
                }
            }
        }
        return mLetters;
    }

    /**
     * Maps an ISO value to the calling code of the first country whose getIso() equals it exactly,
     * case included. Empty input, an unloaded list or no match all give null.
     */
    public synchronized String getCode(String country_code) {
        Logger.debug(TAG,"getCode country_code = " + country_code);
        if (TextUtils.isEmpty(country_code)) {
            return null;
        }
        String code = null;
        if (mCountries != null) {
            for (PhoneCountry country : mCountries) {
                if (country_code.equals(country.getIso())) {
                    code = country.getCode();
                    break;
                }
            }
        }
        return code;
    }

    /**
     * Uses the same exact ISO match as getCode, but returns that country's getCity() value.
     */
    public String getCountryName(String country_code) {
        Logger.debug(TAG,"getCountryName country_code = " + country_code);
        if (TextUtils.isEmpty(country_code)) {
            return null;
        }
        String name = null;
        if (mCountries != null) {
            for (PhoneCountry country : mCountries) {
                if (country_code.equals(country.getIso())) {
                    name = country.getCity();
                    break;
                }
            }
        }
        return name;
    }

    /**
     * Reverse lookup: finds the first country whose code equals the argument and returns its
     * getCity(). When several countries share a code, only the first in list order is returned.
     */
    public synchronized String getCountryNameByCode(String code) {
        Logger.debug(TAG,"getCountryNameByCode code = " + code);
        if (TextUtils.isEmpty(code)) {
            return null;
        }

        String name = null;
        if (mCountries != null) {
            for (PhoneCountry country : mCountries) {
                if (code.equals(country.getCode())) {
                    name = country.getCity();
                    break;
                }
            }
        }
        return name;
    }
}
