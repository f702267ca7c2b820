/*
 * Public-field result of one bet: ids, amounts, a status and number strings.
 */
package com.garvera.winner.common.bean;

public class MegaResult {
    public int betting_id;
    public int coin;
    public int cash;
    public int open_status;
    public String picked_num;
    public String winner_number;
}
