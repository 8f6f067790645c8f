/*
 * Holds a Gson-deserialized JSON location-search response: the top-level "documents" array maps to
 * a list of Document entries and "meta" maps to paging counts. Each @SerializedName ties a field
 * to its JSON key, so a Java field can be renamed without changing the JSON it reads, but editing
 * an annotation string changes the mapping. Lombok's @Data supplies getters, equals, hashCode and
 * toString. Lombok does not generate a setter when one with the same name already exists, so the
 * hand-written setters take the place of the ones it would make.
 */
package kr.valtabex.snack24.api.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class Location {

    @Data
    public static class Meta {
        @SerializedName("is_end")
        private boolean is_end;

        public void setPageable_count(int pageable_count) {
            this.pageable_count = pageable_count;
        }

        public void setTotal_count(int total_count) {
            this.total_count = total_count;
        }

        public void set_end(boolean is_end) {
            this.is_end = is_end;
        }

        @SerializedName("pageable_count")
        private int pageable_count;
        @SerializedName("total_count")
        private int total_count;
    }

    @Data
    public static class Document {
        public void setAddress(Address address) {
            this.address = address;
        }

        public void setAddress_name(String address_name) {
            this.address_name = address_name;
        }

        public void setRoad_address(RoadAddress road_address) {
            this.road_address = road_address;
        }

        public void setX(String x) {
            this.x = x;
        }

        public void setY(String y) {
            this.y = y;
        }

        @SerializedName("address")
        private Address address;
        @SerializedName("road_address")
        private RoadAddress road_address;
        @SerializedName("address_name")
        private String address_name;
        /**
         * Coordinates are kept as the raw JSON strings, so callers must parse x and y before doing
         * any arithmetic on them.
         */
        @SerializedName("x")
        private String x;
        @SerializedName("y")
        private String y;

        @Data
        public static class Address {
            public void setH_code(String h_code) {
                this.h_code = h_code;
            }

            @SerializedName("h_code")
            private String h_code;

        }

        @Data
        public static class RoadAddress {
            @SerializedName("building_name")
            private String building_name;

            public void setBuilding_name(String building_name) {
                this.building_name = building_name;
            }
        }
    }

    /**
     * This field is public as well as annotated, so code can read it directly. Gson leaves it null
     * when the response has no documents key, so readers should check for null before iterating.
     */
    @SerializedName("documents")
    public List<Document> documentsList;
    @SerializedName("meta")
    public Meta meta;

    public void setDocumentsList(List<Document> documentsList) {
        this.documentsList = documentsList;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }
}
