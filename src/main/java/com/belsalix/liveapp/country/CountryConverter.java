/*
 * Converts a list of AllCountry records into CountryModel objects, one per record in the same
 * order, so an empty input gives an empty list.
 */
package com.belsalix.liveapp.country;

import com.blankj.utilcode.util.LogUtils;
import com.belsalix.liveapp.model.AllCountry;
import com.belsalix.liveapp.model.CountryModel;

import java.util.ArrayList;
import java.util.List;

public class CountryConverter {

    public static ArrayList<CountryModel> convert(List<AllCountry> allCountryList) {
        ArrayList<CountryModel> countryModelList = new ArrayList<>();
        for (AllCountry allCountry : allCountryList) {
            CountryModel countryModel = new CountryModel();
            LogUtils.debug("DIGEZI", "model " + allCountry.toString());
            // The array is positional: index 0 holds the country name, index 1 the code and index
            // 2 the abbreviation.
            String[] countryInfoArray = new String[3];
            countryInfoArray[0] = allCountry.getCountry();
            countryInfoArray[1] = allCountry.getCode();
            countryInfoArray[2] = allCountry.getAbbr();
            // Every model gets the same fixed key character.
            countryModel.setKey((char) 9734);
            countryModel.setCountryInfo(countryInfoArray);
            countryModelList.add(countryModel);
        }
        return countryModelList;
    }
}
