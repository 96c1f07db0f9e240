package vchat.common.provider.group_chat;

/** Group chat data of the contacts model. */
public interface IGroupChatProvider {
}
