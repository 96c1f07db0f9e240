package vchat.contacts.model

import vchat.common.provider.group_chat.IGroupChatProvider

/** Group chat data, kept in the contacts model's storage. */
class GroupChatProviderImpl(private val contacts: ContactImpl) : IGroupChatProvider
