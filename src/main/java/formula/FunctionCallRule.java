package formula;

final class FunctionCallRule extends NodeFactory {

   @Override // formula.NodeFactory
   public final DocumentLayoutHelper resolve(StringValue formula, MatchState state, Marker2 marker) {
      DocumentLayoutHelper result;
      boolean isNamedCall;

      int childIndex = 0;
      MatchState nameState = CurrencyData.elementAt(state.children, 0);

      if (CurrencyData.matchesString(nameState.node.name, "FUNCTION_NAME_PREFIX")) {
         childIndex = 1;
         nameState = CurrencyData.elementAt(state.children, 1);
      }

      StringValue rawName = nameState.textOf(formula);
      StringValue functionName = CurrencyData.trim(rawName);

      if (rawName != null) {
         rawName.release();
      }

      childIndex += 2;

      IntHolder2 functionIndex = new IntHolder2(0);
      ShortHolder minArgCount = new ShortHolder((short)0);
      ShortHolder maxArgCount = new ShortHolder((short)0);
      boolean parsed = ColorUtil.lookupFunction(functionName, functionIndex, minArgCount, maxArgCount);

      isNamedCall = false;

      if (parsed) {
         isNamedCall = functionIndex.value == 0xFFFF;
      }

      CellRefToken nameToken = null;

      if (!parsed || isNamedCall) {
         functionIndex.value = 0xFF;

         int charVal;
         int intVal;
         if (!parsed) {
            minArgCount.value = 0;
            maxArgCount.value = -1;
         }

         ContextHolder ctxHolder = (ContextHolder)marker;
         CharValue charValTemp = new CharValue('\u0000');
         IntHolder2 intValTemp = new IntHolder2(0);
         ctxHolder.getContext().names.resolveRef(functionName, charValTemp, intValTemp);
         charVal = charValTemp.value;
         intVal = intValTemp.value;

         nameToken = new CellRefToken(57);
         nameToken.setCharacter((char)charVal);
         nameToken.setIndex(intVal);
      }

      ValueList argsList = CurrencyData.newDefault();
      int argCount = 0;

      if (CurrencyData.sizeOf(state.children) - 1 > childIndex) {
         argCount = this.evaluateChain(argsList, formula, CurrencyData.elementAt(state.children, childIndex), marker);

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
         boolean hasVariableArgs;

         hasVariableArgs = minArgCount.value != maxArgCount.value || isNamedCall;

         if (hasVariableArgs) {
            short minArgs;
            short maxArgs;
            boolean argsInRange;

            minArgs = minArgCount.value;
            maxArgs = maxArgCount.value;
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
               if (nameToken != null) {
                  CurrencyData.insertNode(argsList, nameToken, 0, true);
                  argCount++;
               }

               FlaggedTool varArgsNode = new FlaggedTool(34);
               byte argCountByte = (byte)argCount;
               varArgsNode.setType(argCountByte);

               char functionChar = (char)functionIndex.value;
               varArgsNode.setKey(functionChar);

               boolean absRef = false;
               varArgsNode.setAbsolute(absRef);

               CurrencyData.addNode(argsList, varArgsNode, false);
               result = argsList;
            }
         } else {
            short givenArgCount = (short)argCount;
            short fixedArgCount = minArgCount.value;
            boolean argCountMatches = givenArgCount == fixedArgCount;

            if (!argCountMatches) {
               CurrencyData.clearList(argsList);
               if (argsList != null) {
                  argsList.release();
               }
               argsList = null;
               result = argsList;
            } else {
               ReferenceTool refNode = new ReferenceTool(33);
               short funcId = (short)functionIndex.value;
               char idChar = (char)funcId;
               refNode.setIndex(idChar);

               CurrencyData.addNode(argsList, refNode, false);
               result = argsList;
            }
         }
      }

      if (nameToken != null) {
         nameToken.release();
      }

      if (functionName != null) {
         functionName.release();
      }

      return result;
   }

   private int evaluateChain(ValueList dest, StringValue formulaText, MatchState state, Marker2 ctxHolder) {
      MatchState firstChild = CurrencyData.firstOf(state.children);
      ValueList evaluated = (ValueList)firstChild.resolve(formulaText, ctxHolder);
      int result = -1;

      if (evaluated != null) {
         CurrencyData.appendList(dest, evaluated, true);
         CurrencyData.clearList(evaluated);
         if (evaluated != null) {
            evaluated.release();
         }

         boolean isLastArg = CurrencyData.sizeOf(state.children) == 1;

         if (isLastArg) {
            result = 1;
         } else {
            MatchState lastChild = CurrencyData.lastOf(state.children);
            lastChild = CurrencyData.lastOf(lastChild.children);
            result = this.evaluateChain(dest, formulaText, lastChild, ctxHolder);

            if (result > 0) {
               result++;
            }
         }
      }

      return result;
   }
}
