package com.selnerex.biyoulan.bean;

import java.util.List;

/**
 * The agent's team in one brand: ranks, leader, counts and the growth chart.
 */
public class _TeaminfoBean {

    public Data data;

    public static class Data {
        public List<AgentInfo> agent_info;
        public String team_num;
        public String total_active_num;
        public String code_num;
        public TeamInfo team_info;
    }

    public static class AgentInfo {
        public String bra_id;
        public String agent_name;
        public String rank;
        public String leader;
        public String leader_rank;
    }

    public static class TeamInfo {
        public Day day10;
        public Day day30;
        public Day day90;
    }

    /** One chart period: its y maximum, the team size and active members per date. */
    public static class Day {
        public int num;
        public List<Integer> active_num;
        public List<Integer> sum_num;
        public List<String> date;
    }
}
