package com.dc.mode;

/**
 * The element type of the account settings list (My_message_modify, MessageModifyAdapter). The
 * rows are drawn from the adapter's fixed items, so the type carries no fields.
 */
public class MyMessageModel {
}
