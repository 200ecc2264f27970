/*
 * Mirrors the nesting of the upload answer: the outer object holds data, and the nested DataBean
 * holds only id, so the picture id is read as getData().getId().
 */
package cn.valmetia.bean.group;

/**
 * The answer of the group logo upload, read with Gson: data holds the id of the stored picture.
 */
public class RegGroupLogBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
