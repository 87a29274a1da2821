/*
 * Retrofit interface for tour seat orders. A GET on order/teams lists orders, and a form POST to
 * the same path creates one; both return the SeatList envelope. The request sends every count and
 * amount as an int, but the response returns most quantities and prices as strings. Request keys
 * are snake_case, while response fields are camelCase and must match the JSON keys exactly under
 * default Gson naming.
 */
package com.selsara.boss.api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface Order {

    @GET("order/teams")
    Call<SeatList> seatList();

    @FormUrlEncoded
    @POST("order/teams")
    Call<SeatList> createSeatOrder(
            @Field("tour_id") int tour_id,//团次id
            @Field("line_id") int line_id,//路线id
            @Field("arch_id") int arch_id,//合同主体id
            @Field("starting") int starting,//发团日期
            @Field("adult_n") int adult_n,//成人数量
            @Field("child_with_bed_n") int child_with_bed_n,  //儿童（占床）数量
            @Field("child_without_bed_n") int child_without_bed_n,//儿童（不占床）数量
            @Field("baby_n") int baby_n,//婴儿数量
            @Field("other") int other,//其他价格
           @Field("discount")int discount,
           @Field("receivable")int receivable,
            @Field("f_num") int f_num,//F舱座位数
            @Field("c_num") int c_num,//C舱座位数
            @Field("y_num") int y_num,  //Y舱座位数
            @Field("contract_NO") String contract_NO, //团组合同号
            @Field("contract_source") String contract_source,//合同来源
            @Field("remark") String remark//备注
    );

    class SeatList extends APIResponse {
        public List<Data> data;

        public class Data {

            /**
             * tourId, archId and lineId share their names with the tour_id, arch_id and line_id
             * request fields, but lineId comes back as a string.
             */
            public int id;
            public String lineId;
            public String number;//团位订单编号
            public int tourId;
            public int archId;
            public String contractNo;//合同号
            public String contractSource;//合同来源
            public String lineCode;//路线编号
            public String linePic;//图
            public String lineDest;
            public String lineName;
            public String cycleCity;
            public String cycleDate;
            public int salerId;//销售编号
            /**
             * starting and createTime are plain ints, and no date conversion is done on them here.
             */
            public int starting;//发团日期
            public int createTime;//创建日期
            public String adultP;//成人报价
            public String adultN;//成人数量
            public String adultT;//成人总计
            /**
             * Each *Modify field sits next to the value it is named after and is kept as a raw
             * string.
             */
            public String adultModify;
            public String childWithBedP;//儿童（占床）报价
            public String childWithBedN;
            public String childWithBedT;//儿童（占床）总计
            public String childWithBedModify;
            public String childWithoutBedP;//儿童（不占床）报价
            public String childWithoutBedN;
            public String childWithoutBedT;//儿童（不占床）总计
            public String childWithoutBedModify;
            public String babyP;//婴儿报价
            public String babyN;
            public String babyT;//婴儿总计
            public String babyModify;
            public String other;//其他
            public String otherModify;
            public String discount;//优惠金额
            public String discountModify;
            public String receivable;//应收金额
            public String receivableModify;
            public String received;//已收金额
            public String balance;//余额
            public String contractStatus;//合同状态
            public String fNum;//F舱座位数
            public String fModify;
            public String cNum;//C舱座位数
            public String cModify;
            public String yNum;//Y舱座位数
            public String yModify;
            public String remark;//备注
            public int orgId;//线路归属机构
            public int status;//线路状态
            public String updateTime;


        }
    }
}
