package com.esri.cc.comp;

import com.esri.mo.ui.bean.MarkupTool;

/** The edit notes tool of a CMap: the notes session's functions, chosen by code. */
class EditNotesTool extends MarkupTool {
  /** 2 add, 3 delete, 4 modify, 5 attributes, 10-13 select by rectangle, circle, line, polygon, 16 undo, 17 redo. */
  void selectFunction(int function) {
  }
}
