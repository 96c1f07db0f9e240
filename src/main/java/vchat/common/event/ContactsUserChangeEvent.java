package vchat.common.event;

/** Phone contacts were linked to users. */
public class ContactsUserChangeEvent {
}
