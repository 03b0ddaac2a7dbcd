/*
 * Builds placeholder company lists for screens to show. Entries alternate between two fixed
 * companies, and each gets an image URL from a public sample-photo service.
 */
package com.callarix.utils;

import com.callarix.model.CompanyModel;

import java.util.ArrayList;

public class DummyData {
    private static final String TAG = "DummyData";

    public static String getImage(int imageId, int width, int height) {
        // Puts width and height in the path and the image id in the query. For example,
        // getImage(736, 500, 500) ends in "500/500?image=736".
        return "https://picsum.photos/" + width + "/" + height + "?image=" + imageId;
    }

    public static ArrayList<CompanyModel> getCompanyArrayList(int size) {
        ArrayList<CompanyModel> companyModels = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            CompanyModel company = new CompanyModel();
            // Even indices get the first company and odd indices the second. A size of zero or
            // less returns an empty list.
            if (i % 2 == 0) {
                company.setCompanyName("Google Inc.");
                // The index is appended as text, so i=10 gives "AN000110".
                company.setAccountNumber("AN0001" + i);
                company.setLastSeen("Last login " + (i + 1) + "h ago");
                company.setImageUrl(getImage(736, 500, 500));
                // Only index 0 is marked available. Other even entries keep CompanyModel's
                // default.
                if (i == 0) {
                    company.setAvailable(true);
                }
            } else {
                company.setCompanyName("Apple Inc.");
                company.setAccountNumber("AN0002" + i);
                company.setLastSeen("Last login " + (i + 3) + "h ago");
                company.setImageUrl(getImage(740, 500, 500));
                company.setAvailable(false);
            }
            companyModels.add(company);
        }
        return companyModels;
    }
}
