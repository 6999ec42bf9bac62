/*
 * Public string fields for one trip: day, type, and the start and end stations with their times.
 */
package com.garvinex.aclient.mvp.model;

public class TrainItem extends BaseOldItem{

    public String id; //车次
    public String day;
    public String stationS;
    public String timeS;
    public String stationE;
    public String timeE;
    public String type;

}
