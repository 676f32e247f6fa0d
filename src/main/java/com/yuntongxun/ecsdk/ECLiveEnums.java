/*
 * Groups the enums used by the live chat room classes, each constant carrying an int value used on
 * the wire. Each enum has a decoder that maps a number back to a constant, and every decoder falls
 * back to a default for unlisted numbers instead of failing.
 */
package com.yuntongxun.ecsdk;

public class ECLiveEnums {

    public enum ECRole {

        ECRole_CREATE(1),

        ECRole_Manager(2),

        ECRole_Member(3);

        public int value;

        ECRole(int value) {

            this.value = value;

        }

        public int value() {

            return this.value;

        }



        /**
         * Anything other than 1 or 2, such as 0 or 7, decodes to ECRole_Member.
         */
        public static ECRole formatV(int v) {

            return v == 1 ? ECRole_CREATE :(v == 2 ? ECRole_Manager : ECRole_Member) ;
        }

    }
    public enum ECAllMuteMode {
        ECAllMuteMode_OFF(1),
        ECAllMuteMode_ON(2);

        private ECAllMuteMode(int mode) {
            this.mode = mode;
        }

        public int value() {
            return this.mode;
        }

        /**
         * Any number other than 1, including 0, decodes to ECAllMuteMode_ON.
         */
        static ECAllMuteMode from(int v) {
            return v == 1 ? ECAllMuteMode_OFF : ECAllMuteMode_ON;
        }

        public int mode;
    }


    public enum ECNotifyOption {
        ECNotifyOption_OFF(1),
        ECNotifyOption_ON(2);

        private ECNotifyOption(int value) {
            this.value = value;
        }

        public int value() {
            return this.value;
        }

        /**
         * Any number other than 1 decodes to ECNotifyOption_ON.
         */
        static ECNotifyOption format(int v) {
            return v == 1 ? ECNotifyOption_OFF : ECNotifyOption_ON;
        }

        public int value;
    }


    /**
     * Here each value equals its ordinal, 0 through 4.
     */
    public enum ECState {

        EC_STATE_None(0),

        EC_STATE_Mute(1),

        EC_STATE_Cancel_Mute(2),

        EC_STATE_Add_Black(3),

        EC_STATE_Cancel_Black(4);



        public int value;



        ECState(int value) {

            this.value = value;

        }



        public int getValue() {

            return this.value;

        }



        /**
         * Numbers outside 1 to 4 decode to EC_STATE_None.
         */
        static ECState formatV(int v) {

            return v == 1 ? EC_STATE_Mute : (v == 2 ? EC_STATE_Cancel_Mute : (v == 3 ? EC_STATE_Add_Black : (v == 4 ? EC_STATE_Cancel_Black : EC_STATE_None)));

        }

    }



    public enum ECNoticeType {

        None(0),

        Join(1),

        ModifyRoomInfo(2),

        SetMemberRole(3),

        KickMember(4),

        Exit(5),

        AllMute(6),

        CancelAllMute(7),

        MemberMute(8),

        CancelMemberMute(9),

        MemberBlack(10),

        CancelMemberBlack(11),

        RoomClosed(12);



        public int v;



        ECNoticeType(int v) {

            this.v = v;

        }



        public int value() {

            return this.v;

        }



        /**
         * Maps 1 to 12 onto their types; 0 and any other number, such as 13, yield None.
         */
        public static ECNoticeType parseType(int id) {

            ECNoticeType type;

            switch(id) {

                case 1:

                    type = Join;

                    break;

                case 2:

                    type = ModifyRoomInfo;

                    break;

                case 3:

                    type = SetMemberRole;

                    break;

                case 4:

                    type = KickMember;

                    break;

                case 5:

                    type = Exit;

                    break;

                case 6:

                    type = AllMute;

                    break;

                case 7:

                    type = CancelAllMute;

                    break;

                case 8:

                    type = MemberMute;

                    break;

                case 9:

                    type = CancelMemberMute;

                    break;

                case 10:

                    type = MemberBlack;

                    break;

                case 11:

                    type = CancelMemberBlack;

                    break;

                case 12:

                    type = RoomClosed;

                    break;

                default:

                    type = None;

            }



            return type;

        }
    }
}
