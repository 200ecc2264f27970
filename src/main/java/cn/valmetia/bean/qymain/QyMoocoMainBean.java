/*
 * Holder for one entry: an int orgId and three strings, each behind a getter and setter with no
 * checks. The strings stay null and orgId 0 until set, so a partly filled entry is possible.
 */
package cn.valmetia.bean.qymain;

/**
 * One platform or organisation of the entry list; logo and startLogo are picture ids.
 */
public class QyMoocoMainBean {

    private int orgId;
    private String name;
    private String logo;
    private String startLogo;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getStartLogo() {
        return startLogo;
    }

    public void setStartLogo(String startLogo) {
        this.startLogo = startLogo;
    }
}
