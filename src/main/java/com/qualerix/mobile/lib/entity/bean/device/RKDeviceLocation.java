/*
 * Read-only holder of a device location: the class has only getters, so its values come from
 * whatever fills the fields directly, and any part not filled reads as null.
 */
package com.qualerix.mobile.lib.entity.bean.device;

import com.qualerix.glass.mobileapp.lib.entity.bean.BaseBean;

/**
 * Where a device stands: the address parts and the coordinates.
 */
public class RKDeviceLocation extends BaseBean {

    private String country;
    private String province;
    private String city;
    private String route;
    private String street;
    private String postalCode;
    private String district;
    /**
     * Longitude and latitude are kept as text, not numbers; callers that need arithmetic must
     * parse them and handle a null or malformed value.
     */
    private String longitude;
    private String latitude;

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getRoute() {
        return route;
    }

    public String getStreet() {
        return street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
