/*
 * Retrofit interface that fetches, for one id, the arch, city and travel lists of a team, wrapped
 * in the standard errCode/errMsg envelope.
 */
package com.selsara.boss.api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface Cycle {

    @GET("cycle/teams/{id}")
    Call<RouteTeamDate> teams(@Path("id") int id);

    class RouteTeamDate extends APIResponse {

        public Data data;

        public class Data {

            /**
             * The converter uses default Gson naming, so JSON keys must match these field names
             * exactly. A missing key leaves its list null.
             */
            public List<Arch> arch;


            public List<City> city;

            public List<Travel> travel;

            public class Travel {
                public int id;
                public String name;
            }

            public class Arch {
                public int id;
                public int type;
                public String travelName;
                public String poiName;
                public String name;
                public String poiTravel;

            }

            public class City {
                public int id;
                public String name;
                public int straight;
            }
        }
    }
}
