package com.brironex.data

/** A category link on a product page; [path] is the site path, e.g. "/london/category/musicals". */
data class CategoryItem(val name: String, val path: String)
