/*
 * Holds the dashboard's site rows and a client list in one lazily created instance shared by the
 * whole process. The setters keep the caller's list object itself, so later edits to that list
 * show through the getters.
 */
package com.callarix;

import com.callarix.core.model.BSClient;
import com.callarix.model.CompanyModel;

import java.util.ArrayList;
import java.util.List;

public class DataStore {
    private static DataStore instance;
    private List<CompanyModel> companyModels = new ArrayList<>();
    private List<BSClient> clients = new ArrayList<>();

    private DataStore(){
    }

    public static DataStore getInstance() {
        if (instance == null) {
            instance = new DataStore();
        }
        return instance;
    }

    public List<CompanyModel> getClients() {
        return companyModels;
    }

    public void setClients(List<CompanyModel> companyModels) {
        this.companyModels = companyModels;
    }

    public List<BSClient> getClientList() {
        return clients;
    }

    public void setClientList(List<BSClient> clients) {
        this.clients = clients;
    }
}
