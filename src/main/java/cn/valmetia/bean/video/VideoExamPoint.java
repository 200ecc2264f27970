/*
 * Mutable holder for one in-video question, with a getter and setter per field and no logic. A new
 * point has read false, type 0 (none of the four kinds) and null strings until it is filled.
 */
package cn.valmetia.bean.video;

/**
 * A question shown at pointer_time seconds of a video; type 1 single choice, 2 multiple choice,
 * 3 true or false, 4 stem only. metas is a JSON array of the options, metasArray their display text.
 */
public class VideoExamPoint {

    private int id;
    private int question_id;
    /**
     * A byte is enough for the kinds 1 to 4; setType takes a byte, so an int needs a cast, e.g.
     * setType((byte) 2).
     */
    private byte type;
    private int pointer_time;
    private boolean read;
    private String stem;
    /**
     * metas and metasArray are set separately; changing one never updates the other, so code that
     * edits the options must keep both in step.
     */
    private String metas;
    private String[] metasArray;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public int getPointer_time() {
        return pointer_time;
    }

    public void setPointer_time(int pointer_time) {
        this.pointer_time = pointer_time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getStem() {
        return stem;
    }

    public void setStem(String stem) {
        this.stem = stem;
    }

    public String getMetas() {
        return metas;
    }

    public void setMetas(String metas) {
        this.metas = metas;
    }

    public String[] getMetasArray() {
        return metasArray;
    }

    public void setMetasArray(String[] metasArray) {
        this.metasArray = metasArray;
    }
}
