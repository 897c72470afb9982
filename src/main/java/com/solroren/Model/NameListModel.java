/*
 * Plain holder for one member row. Name, id and pic feed the list and the chat intent, and status
 * picks the dot in FavNameAdapter: 0 offline, 1 online. Country, company_name, category and type
 * have setters but no getters here.
 */
package com.solroren.Model;

/** One member in the Online and Favourite lists. */
public class NameListModel {
    private String name, id, pic, country, company_name, category, type;
    private int status;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setType(String type) {
        this.type = type;
    }
}
