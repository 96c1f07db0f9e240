package vchat.common.entity;

/** The payload of ActiveResponse as the backend sends it; nothing here reads its fields. */
public class ActiveBean {
}
