/*
 * Stand-in for the hospital backend's home endpoints: start page, ads, hospital info and the
 * newest app version. Registered by Backend.
 */
package com.dalberen.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The backend stand-in's home endpoints: start page, ads of a section, hospital info and the
 * app's newest version, read from stubs/data/home.json.
 */
final class HomeApi {
    private HomeApi() {
    }

    static void register(Backend b) {
        JsonObject seed = Backend.seed("home");
        for (String name : new String[] {"hospital.png", "out_nav.png", "in_nav.png", "ad1.png", "ad2.png",
                "ad3.png", "splash1.png"}) {
            b.files.put(name, Images.png(name));
        }
        b.files.put("app-1.1.apk", "apk 1.1".getBytes(StandardCharsets.UTF_8));
        b.routes.put("/appImage/findStartPage", r -> Backend.ok("list", seed.getAsJsonArray("startPages")));
        b.routes.put("/appAdInfo/getAdInfos", r -> {
            JsonArray ads = new JsonArray();
            for (JsonElement ad : seed.getAsJsonArray("ads")) {
                if (ad.getAsJsonObject().get("adSection").getAsString().equals(r.param("sectionType"))) {
                    ads.add(ad);
                }
            }
            return Backend.ok("adInfoList", ads);
        });
        // an ad's page: its text as HTML
        b.routes.put("/appAdInfo/getAdSubInfoArticle", r -> {
            for (JsonElement ad : seed.getAsJsonArray("ads")) {
                JsonObject o = ad.getAsJsonObject();
                if (o.get("apId").getAsString().equals(r.param("apId"))) {
                    return "<html><body><h3>" + o.get("adTitle").getAsString() + "</h3><p>"
                            + o.get("adSubInfo").getAsString() + "</p></body></html>";
                }
            }
            return null;
        });
        b.routes.put("/appHospital/getHospitalInfo.do", r -> Backend.ok("hospitalInfo", seed.get("hospital")));
        // the newest version, with the lowest one still allowed, as the upgrade check reads them
        b.routes.put("/appversions/findVersion.do", r -> {
            JsonArray versions = seed.getAsJsonArray("versions");
            return Backend.ok("versionInfo", versions.get(versions.size() - 1));
        });
    }
}
