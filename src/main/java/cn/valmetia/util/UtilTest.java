/*
 * Builds sample lists of ten default-constructed note and homework beans for filling views without
 * real data.
 */
package cn.valmetia.util;

import cn.valmetia.bean.HomeworkLocalBean;
import cn.valmetia.bean.NoteBean;

import java.util.ArrayList;

public class UtilTest {
    public static ArrayList<NoteBean> getNoteList() {
        // The capacity matches the loop count of ten, so the list never grows while filling; each
        // element is a separate new bean.
        ArrayList<NoteBean> mListData = new ArrayList<>(10);
        for (int i = 0; i < 10; i++) {
            NoteBean course = new NoteBean();
            mListData.add(course);
        }
        return mListData;
    }

    public static ArrayList<HomeworkLocalBean> getHomeworkList() {
        ArrayList<HomeworkLocalBean> mListData = new ArrayList<>(10);
        for (int i = 0; i < 10; i++) {
            HomeworkLocalBean course = new HomeworkLocalBean();
            mListData.add(course);
        }
        return mListData;
    }
}
