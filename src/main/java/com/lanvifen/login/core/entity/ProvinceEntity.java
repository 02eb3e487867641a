/*
 * Read-only model of a three-level region tree: a province holds a list of cities, and each city
 * holds a list of counties. There are no setters or constructors, so the fields can only be filled
 * by reflection, such as a JSON parser, and each field name must match its key exactly, snake_case
 * included. Every level implements Serializable, so a whole province can be serialized together
 * with its children.
 */
package com.lanvifen.login.core.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A province with its cities and their counties, as the region lists in JSON hold them.
 */
public class ProvinceEntity implements Serializable {

    private String id;
    private String name;
    /**
     * No default is set, so this is null when the key is absent.
     */
    private List<CityEntity> city;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityEntity> getCity() {
        return city;
    }

    public static class CityEntity implements Serializable {

        private String id;
        private String province_id;
        private String name;
        private List<CountyEntity> county;

        public String getId() {
            return id;
        }

        public String getProvince_id() {
            return province_id;
        }

        public String getName() {
            return name;
        }

        public List<CountyEntity> getCounty() {
            return county;
        }

        public static class CountyEntity implements Serializable {

            private String id;
            private String city_id;
            private String name;

            public String getId() {
                return id;
            }

            public String getCity_id() {
                return city_id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
