package ui;

import com.hbb20.CCPCountry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.model.ListItem;

/**
 * Every country a phone number can belong to, built once from the country-code picker library's
 * master list: the name in Persian where the platform knows it, the dial code and the flag.
 */
public class CountryList {

    public static final List<ListItem> countries = Collections.unmodifiableList(buildCountries());

    private static List<ListItem> buildCountries() {
        Locale persian = new Locale("fa");
        List<ListItem> result = new ArrayList<>();
        for (CCPCountry country : CCPCountry.getLibraryMasterCountriesEnglish()) {
            int dialCode;
            try {
                dialCode = Integer.parseInt(country.getPhoneCode());
            } catch (NumberFormatException e) {
                continue;
            }
            String regionCode = country.getNameCode().toLowerCase(Locale.ROOT);
            String title = new Locale("", regionCode.toUpperCase(Locale.ROOT)).getDisplayCountry(persian);
            if (title.isEmpty() || title.equalsIgnoreCase(regionCode))
                title = country.getName();
            result.add(new ListItem(title, regionCode, dialCode, country.getFlagID()));
        }
        return result;
    }
}
