/*
 * Retrofit interface for map work. near posts a latitude and longitude and returns a map center,
 * zoom level and nearby points of interest. visitList reads visit records for a poi id, and visit
 * adds one with a title and message. Visit carries only the errCode/errMsg envelope.
 */
package com.selsara.boss.api;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Map {

    @FormUrlEncoded
    @POST("map/admin/near")
    Call<Near> near(@Field("lat") double lat, @Field("lng") double lng);

    @FormUrlEncoded
    @POST("map/admin/visitlist")
    Call<VisitList> visitList(@Field("poi") int poi);

    @FormUrlEncoded
    @POST("map/admin/visit")
    Call<Visit> visit(@Field("poi") int poi, @Field("title") String title, @Field("msg") String msg);

    class Near extends APIResponse {

        public Data data;

        public class Data {

            /**
             * The center arrives as a single string rather than as separate lat and lng numbers,
             * so callers must parse it themselves.
             */
            public String center;

            public int zoom;

            public List<Poi> pois;

            public class Poi implements Serializable {

                public int id;

                public int agent;

                public String agentName;

                public String name;

                public String tel;

                public String phone;

                public String contacts;

                public String address;

                public double lng;

                public double lat;

                public double distance;

            }
        }
    }

    class VisitList extends APIResponse {
        public List<Data> data;

        public class Data {
            public int id;
            public String title;
            public String msg;
            public String userName;
            public int userID;
            public long time;
            /**
             * isMe is an int flag rather than a boolean, so Gson expects a JSON number for it.
             */
            public int isMe;

        }
    }

    class Visit extends APIResponse {

    }
}
