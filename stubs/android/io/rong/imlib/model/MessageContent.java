package io.rong.imlib.model;

/** Stand-in for Rong IM's message payload base (no Rong IM here): the app's message beans extend it. */
public class MessageContent {
}
