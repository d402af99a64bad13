/*
 * Holds one access record for a user: ids, login id, password string, active and logged-in flags
 * and a token. It also has one profile slot for each user kind: SAdmins, Admins, Supervisors,
 * Drivers and Parents. The constructor sets none of these slots, so all of them start null, and
 * which one gets filled is up to the code that populates the object. The auth_access list lets one
 * instance carry several access records, and message and success carry a status beside them.
 */
package com.torrarel.transporttracker.Models;

import java.util.List;

/**
 * Unlike the other models here, this class does not implement Serializable and declares no no-arg
 * constructor. Every instance must therefore be built through the ten-argument constructor.
 */
public class AuthAccess {

    /**
     * Each scalar field defaults to "0", so a getter returns "0" rather than null for anything
     * left unset.
     */
    private String access_id = "0";
    private String label_id = "0";
    private String user_id = "0";
    private String login_id = "0";
    private String pass = "0";
    private String date_create = "0";
    private String date_update = "0";
    private String is_active = "0";
    private String is_loggedin = "0";
    private String token_id = "0";
    private String message = "0";
    private String success = "0";
    /**
     * The five profile slots default to null. A caller should check the slot it expects rather
     * than assume it was set.
     */
    private SAdmins dc_user_s_admin;
    private Admins dc_user_admin;
    private Supervisors dc_user_supervisors;
    private Drivers dc_user_drivers;
    private Parents dc_user_parents;
    public String getMessage() { return message; }
    public void setMessage(String message) {this.message = message; }
    public String getSuccess() { return success; }
    public void setSuccess(String success) { this.success = success; }
    /**
     * Has no initializer, so getAuthAccess returns null until setAuthAccess stores a list.
     */
    private List<AuthAccess> auth_access;
    /**
     * Fills only the ten scalar fields. message and success stay "0", and the profile slots and
     * the list stay null.
     */
    public AuthAccess(String access_id, String label_id, String user_id, String login_id, String pass, String date_create, String date_update, String is_active, String is_loggedin, String token_id) {
        this.access_id = access_id;
        this.label_id = label_id;
        this.user_id = user_id;
        this.login_id = login_id;
        this.pass = pass;
        this.date_create = date_create;
        this.date_update = date_update;
        this.is_active = is_active;
        this.is_loggedin = is_loggedin;
        this.token_id = token_id;
    }
    public List<AuthAccess> getAuthAccess() {  return auth_access; }
    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setAuthAccess(List<AuthAccess> auth_access) {  this.auth_access = auth_access; }
    public String getAccessId() { return access_id; }
    public void setAccessId(String access_id) { this.access_id = access_id; }
    public String getLabelId() {  return label_id; }
    public void setLabelId(String label_id) { this.label_id = label_id; }
    public String getUserId() { return user_id; }
    public void setUserId(String user_id) {this.user_id = user_id; }
    public String getLoginId() { return login_id; }
    public void setLoginId(String login_id) { this.login_id = login_id; }
    public String getPass() {  return pass; }
    public void setPass(String pass) {   this.pass = pass; }
    public String getDateCreate() { return date_create; }
    public void setDateCreate(String date_create) {this.date_create = date_create;}
    public String getDateUpdate() {  return date_update; }
    public void setDateUpdate(String date_update) {this.date_update = date_update;}
    public String getIsActive() {  return is_active; }
    public void setIsActive(String is_active) {this.is_active = is_active;}
    public String getIsLoggedin() { return is_loggedin; }
    public void setIsLoggedin(String is_loggedin) { this.is_loggedin = is_loggedin; }
    public String getTokenId() { return token_id; }
    public void setTokenId(String token_id) {  this.token_id = token_id; }
    public SAdmins getSAdmins() { return dc_user_s_admin; }
    public void setSAdmins(SAdmins dc_user_s_admin) {   this.dc_user_s_admin = dc_user_s_admin;}
    public Admins getAdmins() {  return dc_user_admin; }
    public void setAdmins(Admins dc_user_admin) {    this.dc_user_admin = dc_user_admin;}
    public Supervisors getSupervisors() { return dc_user_supervisors; }
    public void setSupervisors(Supervisors dc_user_supervisors) {   this.dc_user_supervisors = dc_user_supervisors; }
    public Drivers getDrivers() {   return dc_user_drivers;  }
    public void setDrivers(Drivers dc_user_drivers) {   this.dc_user_drivers = dc_user_drivers;}
    public Parents getParents() {    return dc_user_parents; }
    public void setParents(Parents dc_user_parents) {   this.dc_user_parents = dc_user_parents;}
}
