package vchat.common.manager;

/** The user's VIP state or diamonds changed. */
public class VipChangeEvent {
}
