/*
 * Retrofit interface with two reads. routeList returns groups, each holding a destination and its
 * list of routes. teamList returns team entries for the given id. Both responses use the
 * errCode/errMsg envelope.
 */
package com.selsara.boss.api;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface Route {

    @GET("route/teams")
    Call<RouteResponse> routeList();

    @GET("route/teams/{id}")
    Call<TeamResponse> teamList(@Path("id") int id);

    class RouteResponse extends APIResponse {

        public List<Data> data;

        public class Data {

            /**
             * Typed as Object, so Gson builds a generic map, list, string, number or boolean from
             * whatever JSON the server sends.
             */
            public Object dest;
            public List<RouteData> route;

            public class RouteData implements Serializable {

                public int id;
                public String picUrl;
                public String cycleDate;
                public String cycleId;
                public String cyclePrice;
                public String name;
                public String number;
                public String destName;
                public String destId;



            }
        }
    }

    class TeamResponse extends APIResponse {

        public List<Data> data;

        public class Data {

            public int id;
            public int p1;//成人
            public int p1S;//人数
            public int p2;//低级
            public int p2S;//人数
            public int p3;//婴儿
            public int p3S;//人数
            /**
             * date is an int like the ids and counts, while s1Price to s3Price are strings paired
             * with the int fields s1Number to s3Number.
             */
            public int date;
            public int status;
            public String s1Price;
            public int s1Number;
            public String s2Price;
            public int s2Number;
            public String s3Price;
            public int s3Number;
            public String remark;

        }
    }
}
