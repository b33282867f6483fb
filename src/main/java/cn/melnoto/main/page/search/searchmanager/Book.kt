package cn.melnoto.main.page.search.searchmanager

/** One search hit from a book site; BookSearchManager posts it to the search handler (WHAT_BOOK). */
class Book
