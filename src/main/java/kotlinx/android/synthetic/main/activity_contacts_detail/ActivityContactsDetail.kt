/*
 * Extension properties that look up each view of the contact detail layout by id on every access,
 * with no caching, so repeated reads repeat the search.
 */
package kotlinx.android.synthetic.main.activity_contacts_detail

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import vchat.contacts.R
import vchat.contacts.detailv2.components.ContactsDetailBottomView
import vchat.contacts.detailv2.components.FickleTitleBar
import vchat.contacts.widget.pulltozoomview.PullToSpringbackBase

// The views of activity_contacts_detail by id, written by hand in place of the removed compiler plugin.

val Activity.contacts_detail_scroll_view: PullToSpringbackBase get() = findViewById(R.id.contacts_detail_scroll_view)
/**
 * Read only after setContentView has set this layout, when these ids exist in the screen's content
 * view.
 */
val Activity.contacts_detail_title_bar: FickleTitleBar get() = findViewById(R.id.contacts_detail_title_bar)
val Activity.contacts_detail_container_view: FrameLayout get() = findViewById(R.id.contacts_detail_container_view)
val Activity.contacts_detail_bottom_view: ContactsDetailBottomView get() = findViewById(R.id.contacts_detail_bottom_view)
val Activity.label_like: TextView get() = findViewById(R.id.label_like)
/**
 * Typed as a plain View, so callers get only View methods without a cast.
 */
val Activity.contacts_simple_info_layout: View get() = findViewById(R.id.contacts_simple_info_layout)
