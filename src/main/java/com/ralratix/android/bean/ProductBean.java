/*
 * Aggregates a product page from four nested parts: a DetailBean, a list of OrganiserBean, a
 * RecordBean and a list of related ActivityBean items. It only stores and returns these
 * references, and any part left unset reads back as null.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

public class ProductBean extends BaseBean {

    private DetailBean details;
    private ArrayList<OrganiserBean> organisers;
    private RecordBean records;
    /**
     * The relations list holds ActivityBean items, not further ProductBean objects.
     */
    private ArrayList<ActivityBean> relations;

    public DetailBean getDetails() {
        return details;
    }

    public void setDetails(DetailBean details) {
        this.details = details;
    }

    public ArrayList<OrganiserBean> getOrganisers() {
        return organisers;
    }

    public void setOrganisers(ArrayList<OrganiserBean> organisers) {
        this.organisers = organisers;
    }

    public RecordBean getRecords() {
        return records;
    }

    public void setRecords(RecordBean records) {
        this.records = records;
    }

    public ArrayList<ActivityBean> getRelations() {
        return relations;
    }

    public void setRelations(ArrayList<ActivityBean> relations) {
        this.relations = relations;
    }
}
