// Stand-in for the Umeng social SDK: the entity a share is posted under (its descriptor).
package com.umeng.socialize.bean;

public class SocializeEntity {

    public final String mDescriptor;

    public SocializeEntity(String descriptor) {
        this.mDescriptor = descriptor;
    }
}
