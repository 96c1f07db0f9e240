package io.rong.imlib.model;

/** Stand-in for Rong IM's conversation kinds. */
public class Conversation {
    public enum ConversationType {
        PRIVATE(1), GROUP(3), CHATROOM(4);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The kind with this number; PRIVATE when none has it. */
        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }
}
