/*
 * Three mutable fields with no checks; nothing here ensures beginTime is at most endTime. As int
 * milliseconds, times up to about 596 hours fit, and a cue at 90 minutes starts at 5,400,000.
 */
package cn.valmetia.bean.video;

/**
 * One subtitle cue: shown between beginTime and endTime (ms of the video), srtBody is HTML.
 */
public class SrtBean {

    private int beginTime;
    private int endTime;
    private String srtBody;

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getSrtBody() {
        return srtBody;
    }

    public void setSrtBody(String srtBody) {
        this.srtBody = srtBody;
    }
}
