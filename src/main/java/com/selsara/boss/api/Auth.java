/*
 * Retrofit interface for login and an auth call, plus the Gson body types they return. login posts
 * name and password as form fields. The returned Login data holds a token and the user's portrait,
 * position and name strings.
 */
package com.selsara.boss.api;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Auth {

    @FormUrlEncoded
    @POST("auth/login")
    Call<Login> login(@Field("name") String name, @Field("password") String password);

    @FormUrlEncoded
    @POST("")
    Call<AuthResponse> auth();

    class Login extends APIResponse {

        public Data data;

        public class Data {
            public String portrait;
            public String position;
            public String token;
            public String name;
        }
    }

    class AuthResponse {

        Data data;

        class Data {
            UserInfo userinfo;

            class UserInfo {
                private String portrait;
                private String position;
                private String name;
            }
        }
    }
}
