package vchat.common.constant;

/** Shared constant values. */
public class Values {
    /** The conversation type of a one-to-one chat. */
    public static final int CONVERSATION_TYPE = 1;
}
