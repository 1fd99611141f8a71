/*
 * Five independent string fields. time is kept as text, so sorting or date arithmetic must parse
 * it first, and answer is null until set, so a screen must check it before showing it.
 */
package com.ralratix.android.bean;

/**
 * Holds one user question and its answer.
 */
public class ConsultBean extends BaseBean {
    private String name, avatar, time, question, answer;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
