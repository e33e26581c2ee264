/*
 * Turns a product's categories into a key-details row. The collapsed text joins the names with
 * commas (e.g. "Musicals, Comedy"), and the expanded content lists each name as an underlined link
 * that reports that category's path.
 */
package com.brironex.ui.compose.components.productDetails

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.brironex.BriroNex.R
import com.brironex.data.CategoryItem
import com.brironex.ui.compose.components.ExpandingViewDisplay

/** The key-details row listing the categories; tapping one passes its path to [onClickCategory]. */
fun getCategoriesViewDisplay(categories: List<CategoryItem>, onClickCategory: (String) -> Unit) = ExpandingViewDisplay(
    image = R.drawable.ic_info_new,
    text = categories.joinToString(", ") { it.name },
    expandedContent = {
        Column {
            // One link per category, in the list's order; an empty list gives empty collapsed text
            // and no links.
            categories.forEach {
                // clickable comes before padding in the chain, so the vertical padding is part of
                // the tappable area.
                Text(
                    text = it.name,
                    textDecoration = TextDecoration.Underline,
                    modifier = Modifier.clickable { onClickCategory(it.path) }.padding(vertical = 4.dp),
                )
            }
        }
    },
)
