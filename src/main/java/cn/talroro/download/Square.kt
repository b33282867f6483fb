package cn.talroro.download

/** The episode cell of the download picker: SquareItem, the item SquareViewBinder binds. */
typealias Square = SquareItem
