/*
 * Carries a mute duration and a member state as two ints. The state is converted from ECState by
 * its value in the public constructor, written to an Android Parcel and read back in the same
 * order through CREATOR.
 */
package com.yuntongxun.ecsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class ECLiveControlOption extends Aserialize {

    public int muteDuration;


    public int state;

    /**
     * Private, so outside code must supply a duration and a state.
     */
    private ECLiveControlOption() {

    }
    public ECLiveControlOption(int muteDuration, ECLiveEnums.ECState state ) {
        this.muteDuration=muteDuration;
        // Stores the state's value, not its ordinal, so EC_STATE_Add_Black becomes 3; a null state
        // throws NullPointerException.
        this.state=state.getValue();
    }
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMuteDuration() {
        return muteDuration;
    }

    public void setMuteDuration(int muteDuration) {
        this.muteDuration = muteDuration;
    }

    /*

    序列化：存储、传输

    */

    @Override

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.muteDuration);

        dest.writeInt(this.state);

    }



    /*

    反序列化:获取数据，并且赋值

     */

    protected ECLiveControlOption(Parcel in) {

        // Reads muteDuration, then state, matching writeToParcel.
        this.muteDuration = in.readInt();

        this.state = in.readInt();

    }

    public static final Parcelable.Creator<ECLiveControlOption> CREATOR = new Parcelable.Creator<ECLiveControlOption>() {

        @Override

        public ECLiveControlOption createFromParcel(Parcel source) {

            return new ECLiveControlOption(source);

        }



        @Override

        public ECLiveControlOption[] newArray(int size) {

            return new ECLiveControlOption[size];

        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "ECLiveControlOption{" +
                "muteDuration=" + muteDuration +
                ", state=" + state +
                '}';
    }
}
