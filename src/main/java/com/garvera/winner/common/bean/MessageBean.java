/*
 * One message page. Each message has a subject, a body, a time in seconds and a scenario id for
 * where a tap leads.
 */
package com.garvera.winner.common.bean;

import java.util.List;

/**
 * One page of the message box.
 */
public class MessageBean {
    private List<Message> list;

    public List<Message> getList() {
        return list;
    }

    public static class Message {
        private String subject;
        private String content;
        private long time_stamps;//秒
        private String scenario_id;//点击跳转的页面或游戏

        public String getSubject() {
            return subject;
        }

        public String getContent() {
            return content;
        }

        public long getTime_stamps() {
            // Seconds, so multiply by 1000 before using a millisecond time API.
            return time_stamps;
        }

        public String getScenario_id() {
            return scenario_id;
        }
    }
}
