/*
 * Declares the HTTP endpoints the app calls, as a Retrofit service interface in which each method
 * maps to a relative path and returns a Call whose body is parsed into one of the model classes.
 * Nothing is sent until a returned Call is executed or enqueued. GET methods put ids into URL
 * segments through @Path, and POST methods marked @FormUrlEncoded send each @Field argument as a
 * name=value pair in the request body. The two direction lookups use query parameters instead. The
 * TAG constants supply every path placeholder name and every form field name used by the other
 * methods.
 */
package com.torrarel.transporttracker.Retro;

import com.torrarel.transporttracker.Models.Admins;
import com.torrarel.transporttracker.Models.AuthAccess;
import com.torrarel.transporttracker.Models.Drivers;
import com.torrarel.transporttracker.Models.LicPackages;
import com.torrarel.transporttracker.Models.LocCountries;
import com.torrarel.transporttracker.Models.LocSectors;
import com.torrarel.transporttracker.Models.LocVehicleSectors;
import com.torrarel.transporttracker.Models.LocVehicleTracking;
import com.torrarel.transporttracker.Models.Parents;
import com.torrarel.transporttracker.Models.RouteDetails;
import com.torrarel.transporttracker.Models.Routes;
import com.torrarel.transporttracker.Models.SAdmins;
import com.torrarel.transporttracker.Models.Schools;
import com.torrarel.transporttracker.Models.Students;
import com.torrarel.transporttracker.Models.Supervisors;
import com.torrarel.transporttracker.Models.TripDetails;
import com.torrarel.transporttracker.Models.Trips;
import com.torrarel.transporttracker.Models.Vehicles;
import com.torrarel.transporttracker.Utils.DirectionHandling.DirectionResults;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime from these annotations. Paths without a leading
 * slash are resolved relative to the base URL the client was built with, so every "lic/", "dc/",
 * "auth/" and "loc/" path shares that base.
 */
public interface RetrofitApiInterface {

    /**
     * Interface fields are implicitly public static final, and these are compile-time constants,
     * which is what allows them inside annotation values. Editing one of these strings renames
     * that key in every request that uses it, for both path placeholders and form fields.
     */
    String TAG_ADMIN_ID = "admin_id";
    String TAG_ADDRESS = "address";
    String TAG_ADDRESS_END = "address_end";
    String TAG_ADDRESS_START = "address_start";
    String TAG_COST = "cost";
    String TAG_CONTACT_1 = "contact_1";
    String TAG_CONTACT_2 = "contact_2";
    String TAG_DRIVER_ID = "driver_id";
    String TAG_DURATION = "duration";
    String TAG_EMAIL = "email";
    String TAG_FATHER_ID = "father_id";
    String TAG_FIRST_NAME = "first_name";
    String TAG_GENDER = "gender";
    String TAG_IS_ACTIVE = "is_active";
    String TAG_LABEL_ID = "label_id";
    String TAG_LATITUDE = "latitude";
    String TAG_LATITUDE_END = "latitude_end";
    String TAG_LATITUDE_START = "latitude_start";
    String TAG_LAST_NAME = "last_name";
    String TAG_LOGIN_ID = "login_id";
    String TAG_LONGITUDE = "longitude";
    String TAG_LONGITUDE_END = "longitude_end";
    String TAG_LONGITUDE_START = "longitude_start";
    String TAG_MAX_DRIVERS = "max_drivers";
    String TAG_MAX_PARENTS = "max_parents";
    String TAG_MAX_SCHOOLS = "max_schools";
    String TAG_MAX_STUDENTS = "max_students";
    String TAG_MAX_SUPERVISORS = "max_suprevisors";
    String TAG_MAX_VEHICLES = "max_vehicles";
    String TAG_MOTHER_ID = "mother_id";
    String TAG_NIC_NUMBER = "nic_number";
    String TAG_PACKAGE_ID = "package_id";
    String TAG_PASS = "pass";
    String TAG_REG_NUMBER = "reg_number";
    String TAG_ROUTE_ID = "route_id";
    String TAG_ROUTE_TITLE = "route_title";
    String TAG_SCHOOL_ID = "school_id";
    String TAG_SCHOOL_NAME = "school_name";
    String TAG_SECTOR_ID = "sector_id";
    String TAG_SORTING_INDEX = "sorting_index";
    String TAG_STATUS = "status";
    String TAG_STUDENT_ID = "student_id";
    String TAG_S_ADMIN_ID = "s_admin_id";
    String TAG_TIME_END = "time_end";
    String TAG_TIME_END_APPROX = "time_end_approx";
    String TAG_TIME_PICKUP_APPROX = "time_pickup_approx";
    String TAG_TIME_START = "time_start";
    String TAG_TIME_START_APPROX = "time_start_approx";
    String TAG_TITLE = "title";
    String TAG_TRIP_ID = "trip_id";
    String TAG_USER_ID = "user_id";
    String TAG_VEHICLE_ID = "vehicle_id";
    String TAG_VEHICLE_TYPE = "vehicle_type";


    /**
     * Sends a super-admin id, a title, a cost, a duration and six max_ limits as form fields.
     * Every value is a String passed through unchanged, so any numeric formatting is the caller's
     * job.
     */
    @FormUrlEncoded
    @POST("lic/newpackage")
    Call<LicPackages> ins_newPackage(@Field(TAG_S_ADMIN_ID) String s_admin_id,
                                     @Field(TAG_TITLE) String title,
                                     @Field(TAG_COST) String cost,
                                     @Field(TAG_DURATION) String duration,
                                     @Field(TAG_MAX_SCHOOLS) String max_schools,
                                     @Field(TAG_MAX_SUPERVISORS) String max_supervisors,
                                     @Field(TAG_MAX_VEHICLES) String max_vehicles,
                                     @Field(TAG_MAX_DRIVERS) String max_drivers,
                                     @Field(TAG_MAX_PARENTS) String max_parents,
                                     @Field(TAG_MAX_STUDENTS) String max_students);


    /**
     * Carries the same limit fields as ins_newPackage, but identifies the record by package_id
     * instead of the super-admin id.
     */
    @FormUrlEncoded
    @POST("lic/updatepackage")
    Call<LicPackages> upd_package(@Field(TAG_PACKAGE_ID) String package_id,
                                  @Field(TAG_TITLE) String title,
                                  @Field(TAG_COST) String cost,
                                  @Field(TAG_DURATION) String duration,
                                  @Field(TAG_MAX_SCHOOLS) String max_schools,
                                  @Field(TAG_MAX_SUPERVISORS) String max_supervisors,
                                  @Field(TAG_MAX_VEHICLES) String max_vehicles,
                                  @Field(TAG_MAX_DRIVERS) String max_drivers,
                                  @Field(TAG_MAX_PARENTS) String max_parents,
                                  @Field(TAG_MAX_STUDENTS) String max_students);

    /**
     * Sends only package_id and is_active. The caller's is_active string goes out as given; this
     * interface fixes no set of allowed values.
     */
    @FormUrlEncoded
    @POST("lic/updatepackageactivation")
    Call<LicPackages> upd_packageActivation(@Field(TAG_PACKAGE_ID) String package_id,
                                            @Field(TAG_IS_ACTIVE) String is_active);


    @GET("lic/getpackagesactiveforsadmin/{user_id}")
    Call<LicPackages> slct_packagesActiveForSAdmin(@Path(TAG_USER_ID) String user_id);

    @GET("lic/getpackagesforsadmin/{user_id}")
    Call<LicPackages> slct_packagesForSAdmin(@Path(TAG_USER_ID) String user_id);


    /**
     * Builds a form body with twelve fields. Retrofit writes the fields in the order the
     * parameters appear here, each under the key named in its annotation.
     */
    @FormUrlEncoded
    @POST("dc/newadmin")
    Call<Admins> ins_newAdmin(@Field(TAG_S_ADMIN_ID) String s_admin_id,
                              @Field(TAG_FIRST_NAME) String first_name,
                              @Field(TAG_LAST_NAME) String last_name,
                              @Field(TAG_GENDER) String gender,
                              @Field(TAG_NIC_NUMBER) String nic_number,
                              @Field(TAG_EMAIL) String email,
                              @Field(TAG_ADDRESS) String address,
                              @Field(TAG_CONTACT_1) String contact_1,
                              @Field(TAG_CONTACT_2) String contact_2,
                              @Field(TAG_LATITUDE) String latitude,
                              @Field(TAG_LONGITUDE) String longitude,
                              @Field(TAG_PACKAGE_ID) String package_id);


    /**
     * Both the login id and the password go out as URL-encoded path segments of a GET, not in a
     * form body as in upd_pass.
     */
    @GET("auth/login/{login_id}/{pass}")
    Call<AuthAccess> slct_loginchk(@Path(TAG_LOGIN_ID) String login_id,
                                   @Path(TAG_PASS) String pass);



    /**
     * Sends user_id, label_id and pass as form fields; the reply is parsed as AuthAccess, the same
     * type the login call uses.
     */
    @FormUrlEncoded
    @POST("auth/updatepass")
    Call<AuthAccess> upd_pass(@Field(TAG_USER_ID) String user_id,
                              @Field(TAG_LABEL_ID) String label_id,
                              @Field(TAG_PASS) String pass);


    /**
     * Parameter order here puts contact_1 and contact_2 before address, while ins_newAdmin lists
     * address first. All of these are Strings, so a call site that follows the wrong signature
     * compiles and sends the values under the wrong keys.
     */
    @FormUrlEncoded
    @POST("dc/updatesadminprofile")
    Call<SAdmins> upd_sAdminProfile(@Field(TAG_USER_ID) String user_id,
                                    @Field(TAG_FIRST_NAME) String first_name,
                                    @Field(TAG_LAST_NAME) String last_name,
                                    @Field(TAG_GENDER) String gender,
                                    @Field(TAG_NIC_NUMBER) String nic_number,
                                    @Field(TAG_EMAIL) String email,
                                    @Field(TAG_CONTACT_1) String contact_1,
                                    @Field(TAG_CONTACT_2) String contact_2,
                                    @Field(TAG_ADDRESS) String address,
                                    @Field(TAG_LATITUDE) String latitude,
                                    @Field(TAG_LONGITUDE) String longitude);



    /**
     * Takes no parameters; the reply is parsed as LocCountries.
     */
    @GET("loc/getareasall")
    Call<LocCountries> slct_countries();


    @GET("loc/getsectorsall")
    Call<LocSectors> slct_sectors();


    /**
     * The dashboard summary calls for each role parse into that role's model: SAdmins here,
     * Admins, Supervisors and Drivers in the later calls.
     */
    @GET("dc/getdashsummaryforsadmin/{user_id}")
    Call<SAdmins> slct_dashSummaryForSAdmins(@Path(TAG_USER_ID) String user_id);



    /**
     * Shares its parameter and reply type with the next method and differs only in path.
     */
    @GET("dc/getclientsallforsadmin/{user_id}")
    Call<Admins> slct_clientsAllForSAdmin(@Path(TAG_USER_ID) String user_id);

    @GET("dc/getclientsforsadmin/{user_id}")
    Call<Admins> slct_clientsForSAdmin(@Path(TAG_USER_ID) String user_id);


    /**
     * Looks up by the user_id placeholder, like the super-admin variant, but parses the reply as
     * Admins.
     */
    @GET("dc/getdashsummaryforadmin/{user_id}")
    Call<Admins> slct_dashSummaryForAdmins(@Path(TAG_USER_ID) String user_id);

    /**
     * Uses the same eleven fields in the same order as upd_sAdminProfile; only the path and the
     * reply type differ.
     */
    @FormUrlEncoded
    @POST("dc/updateadminprofile")
    Call<Admins> upd_adminProfile(@Field(TAG_USER_ID) String user_id,
                                  @Field(TAG_FIRST_NAME) String first_name,
                                  @Field(TAG_LAST_NAME) String last_name,
                                  @Field(TAG_GENDER) String gender,
                                  @Field(TAG_NIC_NUMBER) String nic_number,
                                  @Field(TAG_EMAIL) String email,
                                  @Field(TAG_CONTACT_1) String contact_1,
                                  @Field(TAG_CONTACT_2) String contact_2,
                                  @Field(TAG_ADDRESS) String address,
                                  @Field(TAG_LATITUDE) String latitude,
                                  @Field(TAG_LONGITUDE) String longitude);


    /**
     * Sends the fields of upd_adminProfile plus a trailing package_id.
     */
    @FormUrlEncoded
    @POST("dc/updateadminprofilebysadmin")
    Call<Admins> upd_adminProfileBySAdmin(@Field(TAG_USER_ID) String user_id,
                                          @Field(TAG_FIRST_NAME) String first_name,
                                          @Field(TAG_LAST_NAME) String last_name,
                                          @Field(TAG_GENDER) String gender,
                                          @Field(TAG_NIC_NUMBER) String nic_number,
                                          @Field(TAG_EMAIL) String email,
                                          @Field(TAG_CONTACT_1) String contact_1,
                                          @Field(TAG_CONTACT_2) String contact_2,
                                          @Field(TAG_ADDRESS) String address,
                                          @Field(TAG_LATITUDE) String latitude,
                                          @Field(TAG_LONGITUDE) String longitude,
                                          @Field(TAG_PACKAGE_ID) String package_id);



    /**
     * Follows the activation pattern used for packages, schools, supervisors, drivers, students
     * and parents: an id plus an is_active string.
     */
    @FormUrlEncoded
    @POST("dc/updateadminactivation")
    Call<Admins> upd_adminActivation(@Field(TAG_USER_ID) String user_id,
                                     @Field(TAG_IS_ACTIVE) String is_active);


    @GET("dc/getschoolforadmin/{admin_id}")
    Call<Schools> slct_schoolForAdmin(@Path(TAG_ADMIN_ID) String admin_id);

    @GET("dc/getschoolactiveforadmin/{admin_id}")
    Call<Schools> slct_schoolActiveForAdmin(@Path(TAG_ADMIN_ID) String admin_id);


    /**
     * Sends a school_name instead of person fields, with the owning admin_id first.
     */
    @FormUrlEncoded
    @POST("dc/newschool")
    Call<Schools> ins_newSchool(@Field(TAG_ADMIN_ID) String admin_id,
                                @Field(TAG_SCHOOL_NAME) String school_name,
                                @Field(TAG_ADDRESS) String address,
                                @Field(TAG_CONTACT_1) String contact_1,
                                @Field(TAG_CONTACT_2) String contact_2,
                                @Field(TAG_LATITUDE) String latitude,
                                @Field(TAG_LONGITUDE) String longitude);


    /**
     * Sends the same fields as ins_newSchool, keyed by school_id in place of admin_id.
     */
    @FormUrlEncoded
    @POST("dc/updateschool")
    Call<Schools> upd_school(@Field(TAG_SCHOOL_ID) String school_id,
                             @Field(TAG_SCHOOL_NAME) String school_name,
                             @Field(TAG_ADDRESS) String address,
                             @Field(TAG_CONTACT_1) String contact_1,
                             @Field(TAG_CONTACT_2) String contact_2,
                             @Field(TAG_LATITUDE) String latitude,
                             @Field(TAG_LONGITUDE) String longitude);



    /**
     * Sends school_id and is_active; the reply is parsed as Schools.
     */
    @FormUrlEncoded
    @POST("dc/updateschoolactivation")
    Call<Schools> upd_schoolActivation(@Field(TAG_SCHOOL_ID) String school_id,
                                       @Field(TAG_IS_ACTIVE) String is_active);



    @GET("dc/getdashsummaryforsupervisor/{user_id}")
    Call<Supervisors> slct_dashSummaryForSupervisor(@Path(TAG_USER_ID) String user_id);


    /**
     * Keyed by admin_id, unlike the supervisor dashboard call above, which uses user_id.
     */
    @GET("dc/getsupervisorforadmin/{admin_id}")
    Call<Supervisors> slct_supervisorForAdmin(@Path(TAG_ADMIN_ID) String admin_id);


    /**
     * Matches ins_newAdmin's person fields but ends with school_id where ins_newAdmin has
     * package_id.
     */
    @FormUrlEncoded
    @POST("dc/newsupervisor")
    Call<Supervisors> ins_newSupervisor(@Field(TAG_ADMIN_ID) String admin_id,
                                        @Field(TAG_FIRST_NAME) String first_name,
                                        @Field(TAG_LAST_NAME) String last_name,
                                        @Field(TAG_GENDER) String gender,
                                        @Field(TAG_NIC_NUMBER) String nic_number,
                                        @Field(TAG_EMAIL) String email,
                                        @Field(TAG_ADDRESS) String address,
                                        @Field(TAG_CONTACT_1) String contact_1,
                                        @Field(TAG_CONTACT_2) String contact_2,
                                        @Field(TAG_LATITUDE) String latitude,
                                        @Field(TAG_LONGITUDE) String longitude,
                                        @Field(TAG_SCHOOL_ID) String school_id);



    /**
     * Follows the same contact-before-address order as the other profile updates.
     */
    @FormUrlEncoded
    @POST("dc/updatesupervisorprofile")
    Call<Supervisors> upd_supervisorProfile(@Field(TAG_USER_ID) String user_id,
                                            @Field(TAG_FIRST_NAME) String first_name,
                                            @Field(TAG_LAST_NAME) String last_name,
                                            @Field(TAG_GENDER) String gender,
                                            @Field(TAG_NIC_NUMBER) String nic_number,
                                            @Field(TAG_EMAIL) String email,
                                            @Field(TAG_CONTACT_1) String contact_1,
                                            @Field(TAG_CONTACT_2) String contact_2,
                                            @Field(TAG_ADDRESS) String address,
                                            @Field(TAG_LATITUDE) String latitude,
                                            @Field(TAG_LONGITUDE) String longitude);



    /**
     * The reply is parsed as Admins, not Supervisors, so callers read its fields through the
     * Admins model.
     */
    @FormUrlEncoded
    @POST("dc/updatesupervisoractivation")
    Call<Admins> upd_supervisorActivation(@Field(TAG_USER_ID) String user_id,
                                          @Field(TAG_IS_ACTIVE) String is_active);




    /**
     * The supervisor's user id fills the path; the reply is the Vehicles envelope whose list
     * getter is getVehicles.
     */
    @GET("dc/getvehiclesforsupervisor/{user_id}")
    Call<Vehicles> slct_vehiclesForSupervisor(@Path(TAG_USER_ID) String user_id);

    @GET("dc/getvehiclesactiveforsupervisor/{user_id}")
    Call<Vehicles> slct_vehiclesActiveForSupervisor(@Path(TAG_USER_ID) String user_id);


    /**
     * Supervisor-scoped list; the reply is parsed as Drivers.
     */
    @GET("dc/getdriversforsupervisor/{user_id}")
    Call<Drivers> slct_driversForSupervisor(@Path(TAG_USER_ID) String user_id);


    /**
     * vehicle_id sits between address and latitude in this signature. A caller that copies the
     * argument order of upd_driverProfile would shift the coordinates by one position.
     */
    @FormUrlEncoded
    @POST("dc/newdriverbysupervisor")
    Call<Drivers> ins_newDriverBySupervisor(@Field(TAG_USER_ID) String user_id,
                                            @Field(TAG_FIRST_NAME) String first_name,
                                            @Field(TAG_LAST_NAME) String last_name,
                                            @Field(TAG_GENDER) String gender,
                                            @Field(TAG_NIC_NUMBER) String nic_number,
                                            @Field(TAG_EMAIL) String email,
                                            @Field(TAG_CONTACT_1) String contact_1,
                                            @Field(TAG_CONTACT_2) String contact_2,
                                            @Field(TAG_ADDRESS) String address,
                                            @Field(TAG_VEHICLE_ID) String vehicle_id,
                                            @Field(TAG_LATITUDE) String latitude,
                                            @Field(TAG_LONGITUDE) String longitude);


    /**
     * Uses the same field order as the other profile updates; it has no vehicle_id, unlike
     * ins_newDriverBySupervisor.
     */
    @FormUrlEncoded
    @POST("dc/updatedriverprofile")
    Call<Drivers> upd_driverProfile(@Field(TAG_USER_ID) String user_id,
                                    @Field(TAG_FIRST_NAME) String first_name,
                                    @Field(TAG_LAST_NAME) String last_name,
                                    @Field(TAG_GENDER) String gender,
                                    @Field(TAG_NIC_NUMBER) String nic_number,
                                    @Field(TAG_EMAIL) String email,
                                    @Field(TAG_CONTACT_1) String contact_1,
                                    @Field(TAG_CONTACT_2) String contact_2,
                                    @Field(TAG_ADDRESS) String address,
                                    @Field(TAG_LATITUDE) String latitude,
                                    @Field(TAG_LONGITUDE) String longitude);


    /**
     * Sends the driver's user_id and is_active; the reply is parsed as Drivers.
     */
    @FormUrlEncoded
    @POST("dc/updatedriveractivation")
    Call<Drivers> upd_driverActivation(@Field(TAG_USER_ID) String user_id,
                                       @Field(TAG_IS_ACTIVE) String is_active);

    /**
     * Sends user_id, driver_id, vehicle_type and reg_number. The reply is parsed into Vehicles,
     * whose message, success and lastInsertedId getters return "0" for any field the reply leaves
     * unset.
     */
    @FormUrlEncoded
    @POST("dc/newvehiclebysupervisor")
    Call<Vehicles> ins_newVehicleBySupervisor(@Field(TAG_USER_ID) String user_id,
                                              @Field(TAG_DRIVER_ID) String driver_id,
                                              @Field(TAG_VEHICLE_TYPE) String vehicle_type,
                                              @Field(TAG_REG_NUMBER) String reg_number);


    /**
     * The supervisor's user id fills the path; the reply is parsed as Students.
     */
    @GET("dc/getstudentsforsupervisor/{user_id}")
    Call<Students> slct_studentsForSupervisor(@Path(TAG_USER_ID) String user_id);


    /**
     * Sends no NIC, email or address fields. father_id, mother_id and vehicle_id are sent as plain
     * id strings.
     */
    @FormUrlEncoded
    @POST("dc/newstudent")
    Call<Students> ins_newStudent(@Field(TAG_USER_ID) String user_id,
                                  @Field(TAG_FIRST_NAME) String first_name,
                                  @Field(TAG_LAST_NAME) String last_name,
                                  @Field(TAG_GENDER) String gender,
                                  @Field(TAG_FATHER_ID) String father_id,
                                  @Field(TAG_MOTHER_ID) String mother_id,
                                  @Field(TAG_VEHICLE_ID) String vehicle_id);


    /**
     * Unlike the other activation calls, this one is keyed by student_id rather than user_id.
     */
    @FormUrlEncoded
    @POST("dc/updatestudentactivation")
    Call<Students> upd_studentActivation(@Field(TAG_STUDENT_ID) String student_id,
                                         @Field(TAG_IS_ACTIVE) String is_active);


    /**
     * This and the three following parent lists take the same supervisor user id and differ only
     * in path.
     */
    @GET("dc/getparentsforsupervisor/{user_id}")
    Call<Parents> slct_parentsForSupervisor(@Path(TAG_USER_ID) String user_id);


    @GET("dc/getparentsactiveforsupervisor/{user_id}")
    Call<Parents> slct_parentsActiveForSupervisor(@Path(TAG_USER_ID) String user_id);


    @GET("dc/getfathersactiveforsupervisor/{user_id}")
    Call<Parents> slct_fathersActiveForSupervisor(@Path(TAG_USER_ID) String user_id);


    @GET("dc/getmothersactiveforsupervisor/{user_id}")
    Call<Parents> slct_mothersActiveForSupervisor(@Path(TAG_USER_ID) String user_id);



    /**
     * Uses the same field order as upd_parentProfile, with the supervisor's user_id first.
     */
    @FormUrlEncoded
    @POST("dc/newparentbysupervisor")
    Call<Parents> ins_newParentBySupervisor(@Field(TAG_USER_ID) String user_id,
                                            @Field(TAG_FIRST_NAME) String first_name,
                                            @Field(TAG_LAST_NAME) String last_name,
                                            @Field(TAG_GENDER) String gender,
                                            @Field(TAG_NIC_NUMBER) String nic_number,
                                            @Field(TAG_EMAIL) String email,
                                            @Field(TAG_CONTACT_1) String contact_1,
                                            @Field(TAG_CONTACT_2) String contact_2,
                                            @Field(TAG_ADDRESS) String address,
                                            @Field(TAG_LATITUDE) String latitude,
                                            @Field(TAG_LONGITUDE) String longitude);


    /**
     * Sends the parent's user_id followed by the shared profile field order.
     */
    @FormUrlEncoded
    @POST("dc/updateparentprofile")
    Call<Parents> upd_parentProfile(@Field(TAG_USER_ID) String user_id,
                                    @Field(TAG_FIRST_NAME) String first_name,
                                    @Field(TAG_LAST_NAME) String last_name,
                                    @Field(TAG_GENDER) String gender,
                                    @Field(TAG_NIC_NUMBER) String nic_number,
                                    @Field(TAG_EMAIL) String email,
                                    @Field(TAG_CONTACT_1) String contact_1,
                                    @Field(TAG_CONTACT_2) String contact_2,
                                    @Field(TAG_ADDRESS) String address,
                                    @Field(TAG_LATITUDE) String latitude,
                                    @Field(TAG_LONGITUDE) String longitude);

    /**
     * Sends the parent's user_id and is_active; the reply is parsed as Parents.
     */
    @FormUrlEncoded
    @POST("dc/updateparentactivation")
    Call<Parents> upd_parentActivation(@Field(TAG_USER_ID) String user_id,
                                       @Field(TAG_IS_ACTIVE) String is_active);

    /**
     * Takes the driver's user id in the path and returns Students.
     */
    @GET("dc/getstudentsforroutefordriver/{user_id}")
    Call<Students> slct_studentsForRouteForDriver(@Path(TAG_USER_ID) String user_id);

    /**
     * A POST used as a lookup. The driver_id argument goes out under the user_id key, not under
     * driver_id.
     */
    @FormUrlEncoded
    @POST("dc/getroutesfordriver")
    Call<Routes> slct_routesForDriver(@Field(TAG_VEHICLE_ID) String vehicle_id,
                                      @Field(TAG_USER_ID) String driver_id,
                                      @Field(TAG_SCHOOL_ID) String school_id);

    /**
     * Each call carries one student_id with its sorting_index and time_pickup_approx, so a route
     * with several students takes one call per student.
     */
    @FormUrlEncoded
    @POST("dc/newroutedetfromdriver")
    Call<RouteDetails> ins_newRouteDetFromDriver(@Field(TAG_ROUTE_ID) String route_id,
                                                 @Field(TAG_STUDENT_ID) String student_id,
                                                 @Field(TAG_SORTING_INDEX) String sorting_index,
                                                 @Field(TAG_TIME_PICKUP_APPROX) String time_pickup_approx);


    /**
     * driver_id is sent under the user_id key again. Longitude comes before latitude for both the
     * start and the end point; since all of these are Strings, swapping arguments would silently
     * transpose the coordinates.
     */
    @FormUrlEncoded
    @POST("dc/newroutefromdriver")
    Call<Routes> ins_newRouteFromDriver(@Field(TAG_ROUTE_TITLE) String route_title,
                                        @Field(TAG_USER_ID) String driver_id,
                                        @Field(TAG_TIME_START_APPROX) String time_start_approx,
                                        @Field(TAG_TIME_END_APPROX) String time_end_approx,
                                        @Field(TAG_LONGITUDE_START) String longitude_start,
                                        @Field(TAG_LATITUDE_START) String latitude_start,
                                        @Field(TAG_LONGITUDE_END) String longitude_end,
                                        @Field(TAG_LATITUDE_END) String latitude_end,
                                        @Field(TAG_ADDRESS_START) String address_start,
                                        @Field(TAG_ADDRESS_END) String address_end);

    /**
     * Longitude is sent before latitude here as well, and driver_id keeps its own key, unlike the
     * route calls.
     */
    @FormUrlEncoded
    @POST("dc/newvehicletrackfromdriver")
    Call<LocVehicleTracking> ins_newVehicleTrackFromDriver(@Field(TAG_VEHICLE_ID) String vehicle_id,
                                                            @Field(TAG_DRIVER_ID) String driver_id,
                                                            @Field(TAG_LONGITUDE) String longitude,
                                                            @Field(TAG_LATITUDE) String latitude);


    /**
     * Sends vehicle_id and sector_id as a pair; the reply is parsed as LocVehicleSectors.
     */
    @FormUrlEncoded
    @POST("dc/newvehiclesector")
    Call<LocVehicleSectors> ins_newVehicleSector(@Field(TAG_VEHICLE_ID) String vehicle_id,
                                                 @Field(TAG_SECTOR_ID) String sector_id);

    /**
     * Sends route_id and then time_start; compare upd_finishTrip, which takes its time argument
     * first.
     */
    @FormUrlEncoded
    @POST("dc/newtripfromdriver")
    Call<Trips> ins_newTripFromDriver(@Field(TAG_ROUTE_ID) String route_id,
                                      @Field(TAG_TIME_START) String time_start);


    /**
     * The parent's user id fills the path; the history call below uses the same shape with a
     * different path.
     */
    @GET("dc/getactivetripsforparent/{user_id}")
    Call<Trips> slct_activeTripsForParent(@Path(TAG_USER_ID) String user_id);

    @GET("dc/gethistoryforparent/{user_id}")
    Call<Trips> slct_historyForParent(@Path(TAG_USER_ID) String user_id);


    /**
     * The driver's user id fills the path; the history call below uses the same shape with a
     * different path.
     */
    @GET("dc/getactivetripsfordriver/{user_id}")
    Call<Trips> slct_activeTripsForDriver(@Path(TAG_USER_ID) String user_id);

    @GET("dc/gethistoryfordriver/{user_id}")
    Call<Trips> slct_historyForDriver(@Path(TAG_USER_ID) String user_id);


    /**
     * Sends trip_id, student_id and a status string, and parses the reply as TripDetails rather
     * than Trips.
     */
    @FormUrlEncoded
    @POST("dc/changestudentstat")
    Call<TripDetails> upd_studentStat(@Field(TAG_TRIP_ID) String trip_id,
                                      @Field(TAG_STUDENT_ID) String student_id,
                                      @Field(TAG_STATUS) String status);

    /**
     * time_end comes before trip_id, the reverse of ins_newTripFromDriver's id-then-time order.
     * Both are Strings, so the compiler will not catch a swap.
     */
    @FormUrlEncoded
    @POST("dc/finishtrip")
    Call<Trips> upd_finishTrip(@Field(TAG_TIME_END) String time_end,
                               @Field(TAG_TRIP_ID) String trip_id);



    /**
     * Keyed by the driver's user_id; the reply is parsed as Drivers.
     */
    @GET("dc/getdashsummaryfordriver/{user_id}")
    Call<Drivers> slct_dashSummaryForDriver(@Path(TAG_USER_ID) String user_id);


    /**
     * The leading slash makes Retrofit resolve this path from the host root of the base URL and
     * drop any base path. It therefore reaches a directions service only when the client's base
     * URL points at that host. The four query parameters are appended as origin, destination,
     * waypoints and key, and Retrofit leaves out a query parameter whose value is null.
     */
    @GET("/maps/api/directions/json")
    Call<DirectionResults> getDirections(@Query("origin") String origin, @Query("destination") String dest, @Query("waypoints") String waypoints, @Query("key") String keyid);

    /**
     * This overload has the same path and reply type but no waypoints parameter, for lookups that
     * go straight from origin to destination.
     */
    @GET("/maps/api/directions/json")
    Call<DirectionResults> getDirections(@Query("origin") String origin, @Query("destination") String dest, @Query("key") String keyid);

}
