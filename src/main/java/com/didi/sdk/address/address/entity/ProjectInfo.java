/*
 * Groups two nested Gson-mapped settings, fast_car and topic_car, into one Serializable object;
 * each stays null when its key is missing from the JSON.
 */
package com.didi.sdk.address.address.entity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProjectInfo implements Serializable {

    @SerializedName("fast_car")
    public FastCar fastCar;

    @SerializedName("topic_car")
    public TopicCar topicCar;

    public ProjectInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String toString() {
        // Concatenation calls each nested object's toString, or prints null for a missing one.
        return "ProjectInfo{" +
                "fastCar=" + fastCar +
                ", topicCar=" + topicCar +
                '}';
    }

}
