/*
 * Holds one line of a course score. The score is kept as a string, so any arithmetic on it needs
 * parsing first and fails on non-numeric text.
 */
package cn.valmetia.bean;

import java.io.Serializable;

/**
 * One line of a course score: what was scored, the score and its description.
 */
public class CourseScoresBean implements Serializable {

    private String content;
    private String score;
    private String description;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
