/*
 * Carries one user's identity, contact, picture, active flag and date fields as strings, together
 * with four count strings, a single LocUser, a list of further SAdmins, and message and success
 * strings. The no-argument constructor sets all nineteen string fields to "0" and leaves the list
 * and LocUser null. The thirteen-argument constructor runs it and then replaces the thirteen user
 * fields, so the counts, message and success keep "0". Each accessor reads or writes exactly one
 * field, storing null or any string without checks.
 */
package com.torrarel.transporttracker.Models;

import java.util.List;

/**
 * Unlike the other model classes beside it, this one does not implement Serializable, so handing
 * an instance to ObjectOutputStream.writeObject throws NotSerializableException.
 */
public class SAdmins {
    private String user_id, first_name, last_name, gender, nic_number, email, contact_1, contact_2, address, pic, is_active, date_create, date_update;
    /**
     * Package-private, so code in the same package can reach this list directly as well as through
     * getSAdmins and setSAdmins.
     */
    List<SAdmins> dc_user_s_admin;
    /**
     * The counts are held as strings, so a caller wanting arithmetic must parse them; before any
     * setter runs each one reads "0", which parses to 0. The field count_stdents is read and
     * written by getCountStudents and setCountStudents.
     */
    private String count_users, count_schools, count_stdents, count_vehicles;
    private LocUser loc_users;
    private String message;
    private String success;

    public SAdmins() {
        this.user_id = "0";
        this.first_name = "0";
        this.last_name = "0";
        this.gender = "0";
        this.nic_number = "0";
        this.email = "0";
        this.contact_1 = "0";
        this.contact_2 = "0";
        this.address = "0";
        this.pic = "0";
        this.is_active = "0";
        this.date_create = "0";
        this.date_update = "0";
        this.count_users = "0";
        this.count_schools = "0";
        this.count_stdents = "0";
        this.count_vehicles = "0";
        this.message = "0";
        this.success = "0";
    }

    public SAdmins(String user_id, String first_name, String last_name, String gender, String nic_number, String email, String contact_1, String contact_2, String address, String pic, String is_active, String date_create, String date_update) {
        // Running this() first gives the counts, message and success "0". The parameters then
        // overwrite the thirteen user fields, so a null argument replaces "0" with null.
        this();
        this.user_id = user_id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.gender = gender;
        this.nic_number = nic_number;
        this.email = email;
        this.contact_1 = contact_1;
        this.contact_2 = contact_2;
        this.address = address;
        this.pic = pic;
        this.is_active = is_active;
        this.date_create = date_create;
        this.date_update = date_update;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public List<SAdmins> getSAdmins() {
        return dc_user_s_admin;
    }

    public void setSAdmins(List<SAdmins> sAdmins) {
        this.dc_user_s_admin = sAdmins;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getFirstName() {
        return first_name;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNICNumber() {
        return nic_number;
    }

    public void setNICNumber(String nic_number) {
        this.nic_number = nic_number;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact1() {
        return contact_1;
    }

    public void setContact1(String contact_1) {
        this.contact_1 = contact_1;
    }

    public String getContact2() {
        return contact_2;
    }

    public void setContact2(String contact_2) {
        this.contact_2 = contact_2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIsActive() {
        return is_active;
    }

    public void setIsActive(String is_active) {
        this.is_active = is_active;
    }

    public String getDateCreate() {
        return date_create;
    }

    public void setDateCreate(String date_create) {
        this.date_create = date_create;
    }

    public String getDateUpdate() {
        return date_update;
    }

    public void setDateUpdate(String date_update) {
        this.date_update = date_update;
    }

    /**
     * Returns the LocUser held here, which is null until setLocUsers stores one, since neither
     * constructor sets it.
     */
    public LocUser getLocUsers() {
        return loc_users;
    }

    public void setLocUsers(LocUser loc_users) {
        this.loc_users = loc_users;
    }

    public String getCountUsers() {
        return count_users;
    }

    public void setCountUsers(String count_users) {
        this.count_users = count_users;
    }

    public String getCountSchools() {
        return count_schools;
    }

    public void setCountSchools(String count_schools) {
        this.count_schools = count_schools;
    }

    /**
     * Reads the field spelled count_stdents; apart from this getter, only setCountStudents and the
     * no-argument constructor touch it.
     */
    public String getCountStudents() {
        return count_stdents;
    }

    public void setCountStudents(String count_stdents) {
        this.count_stdents = count_stdents;
    }

    public String getCountVehicles() {
        return count_vehicles;
    }

    public void setCountVehicles(String count_vehicles) {
        this.count_vehicles = count_vehicles;
    }
}
