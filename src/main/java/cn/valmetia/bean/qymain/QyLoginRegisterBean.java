/*
 * Carries the values of one login or registration result as plain fields with accessors, plus a
 * toString that lists every field. Unlike the group beans it does not implement Serializable, so
 * it cannot go through Java serialization as it stands.
 */
package cn.valmetia.bean.qymain;

public class QyLoginRegisterBean {

    private int cedu_id;
    private int edu_id;
    private int edu_type;
    private String name;
    private int one_stop;
    /**
     * org_id is the only id held as a String; the other ids are ints.
     */
    private String org_id;
    /**
     * qy_login and qy_register are ints, not booleans; no code here gives their values a meaning.
     */
    private int qy_login;
    private int qy_register;

    public int getCedu_id() {
        return cedu_id;
    }

    public void setCedu_id(int cedu_id) {
        this.cedu_id = cedu_id;
    }

    public int getEdu_id() {
        return edu_id;
    }

    public void setEdu_id(int edu_id) {
        this.edu_id = edu_id;
    }

    public int getEdu_type() {
        return edu_type;
    }

    public void setEdu_type(int edu_type) {
        this.edu_type = edu_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOne_stop() {
        return one_stop;
    }

    public void setOne_stop(int one_stop) {
        this.one_stop = one_stop;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
    }

    public int getQy_login() {
        return qy_login;
    }

    public void setQy_login(int qy_login) {
        this.qy_login = qy_login;
    }

    public int getQy_register() {
        return qy_register;
    }

    public void setQy_register(int qy_register) {
        this.qy_register = qy_register;
    }

    /**
     * Prints every field in declaration order, quoting the two String fields; a null name or
     * org_id prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "QyLoginRegisterBean{" +
                "cedu_id=" + cedu_id +
                ", edu_id=" + edu_id +
                ", edu_type=" + edu_type +
                ", name='" + name + '\'' +
                ", one_stop=" + one_stop +
                ", org_id='" + org_id + '\'' +
                ", qy_login=" + qy_login +
                ", qy_register=" + qy_register +
                '}';
    }
}
