package formula;

final class FunctionCallRule extends NodeFactory {

   @Override // formula.NodeFactory
   public final DocumentLayoutHelper resolve(StringValue p0, MatchState p1, Marker2 p2) {
      DocumentLayoutHelper result;
      boolean isSingleCell;

      int childIndex = 0;
      MatchState nameState = (MatchState)CurrencyData.elementAt(p1.children, 0);

      if (CurrencyData.matchesString(nameState.node.name, "FUNCTION_NAME_PREFIX")) {
         childIndex = 1;
         nameState = (MatchState)CurrencyData.elementAt(p1.children, 1);
      }

      StringValue rawName = nameState.textOf(p0);
      StringValue functionName = CurrencyData.trim(rawName);

      if (rawName != null) {
         rawName.release();
      }

      childIndex += 2;

      IntHolder2 sheetIndex = new IntHolder2(0);
      ShortHolder colIndex = new ShortHolder((short)0);
      ShortHolder rowIndex = new ShortHolder((short)0);
      boolean parsed = ColorUtil.lookupFunction(functionName, sheetIndex, colIndex, rowIndex);

      isSingleCell = false;

      if (parsed) {
         isSingleCell = sheetIndex.value == 0xFFFF;
      }

      CellRefToken sheetToken = null;

      if (!parsed || isSingleCell) {
         sheetIndex.value = 0xFF;

         int charVal;
         int intVal;
         if (!parsed) {
            colIndex.value = 0;
            rowIndex.value = -1;
         }

         ContextHolder ctxHolder = (ContextHolder)p2;
         CharValue charValTemp = new CharValue('\u0000');
         IntHolder2 intValTemp = new IntHolder2(0);
         ctxHolder.getContext().names.resolveRef(functionName, charValTemp, intValTemp);
         charVal = charValTemp.value;
         intVal = intValTemp.value;

         sheetToken = new CellRefToken(57);
         sheetToken.setCharacter((char)charVal);
         sheetToken.setIndex(intVal);
      }

      ValueList argsList = CurrencyData.newDefault();
      int argCount = 0;

      if (CurrencyData.sizeOf((ArgList)p1.children) - 1 > childIndex) {
         argCount = this.evaluateChain(argsList, p0, (MatchState)CurrencyData.elementAt(p1.children, childIndex), p2);

         if (argCount < 0) {
            CurrencyData.clearList(argsList);
            if (argsList != null) {
               argsList.release();
            }
            argsList = null;
         }
      }

      if (argsList == null) {
         result = argsList;
      } else {
         boolean isMultiRef;

         isMultiRef = colIndex.value != rowIndex.value || isSingleCell;

         if (isMultiRef) {
            short minArgs;
            short maxArgs;
            boolean argsInRange;

            minArgs = colIndex.value;
            maxArgs = rowIndex.value;
            // a maximum of -1 means no upper limit
            argsInRange = argCount >= minArgs && (argCount <= maxArgs || maxArgs == -1);

            if (!argsInRange) {
               CurrencyData.clearList(argsList);
               if (argsList != null) {
                  argsList.release();
               }
               argsList = null;
               result = argsList;
            } else {
               if (sheetToken != null) {
                  CurrencyData.insertNode(argsList, sheetToken, 0, true);
                  argCount++;
               }

               FlaggedTool rangeNode = new FlaggedTool(34);
               byte argCountByte = (byte)argCount;
               rangeNode.setType(argCountByte);

               char sheetChar = (char)sheetIndex.value;
               rangeNode.setKey(sheetChar);

               boolean absRef = false;
               rangeNode.setAbsolute(absRef);

               CurrencyData.addNode(argsList, rangeNode, false);
               result = argsList;
            }
         } else {
            short startIndex = (short)argCount;
            short sheetVal = colIndex.value;
            boolean singleMatch = startIndex == sheetVal;

            if (!singleMatch) {
               CurrencyData.clearList(argsList);
               if (argsList != null) {
                  argsList.release();
               }
               argsList = null;
               result = argsList;
            } else {
               ReferenceTool refNode = new ReferenceTool(33);
               short funcId = (short)sheetIndex.value;
               char idChar = (char)funcId;
               refNode.setIndex(idChar);

               CurrencyData.addNode(argsList, refNode, false);
               result = argsList;
            }
         }
      }

      if (sheetToken != null) {
         sheetToken.release();
      }

      if (functionName != null) {
         functionName.release();
      }

      return result;
   }

   private int evaluateChain(ValueList dest, StringValue formulaText, MatchState state, Marker2 ctxHolder) {
      MatchState firstChild = (MatchState)CurrencyData.firstOf(state.children);
      ValueList evaluated = (ValueList)firstChild.resolve(formulaText, ctxHolder);
      int result = -1;

      if (evaluated != null) {
         CurrencyData.appendList(dest, evaluated, true);
         CurrencyData.clearList(evaluated);
         if (evaluated != null) {
            evaluated.release();
         }

         boolean isLastArg = CurrencyData.sizeOf((ArgList)state.children) == 1;

         if (isLastArg) {
            result = 1;
         } else {
            MatchState lastChild = (MatchState)CurrencyData.lastOf(state.children);
            lastChild = (MatchState)CurrencyData.lastOf(lastChild.children);
            result = this.evaluateChain(dest, formulaText, lastChild, ctxHolder);

            if (result > 0) {
               result++;
            }
         }
      }

      return result;
   }
}
