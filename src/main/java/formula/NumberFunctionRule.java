package formula;

final class NumberFunctionRule extends NodeFactory {
    
    @Override
    public final DocumentLayoutHelper resolve(StringValue value, MatchState matchState, Marker2 context) {
        StringValue convertedNum = matchState.textOf(value);
        ExprNode token = null;
        
        double numValue = convertedNum.toDouble();
        
        int dotIndex = CurrencyData.indexOfChar(convertedNum, '.');
        
        // Whole numbers from 0 to 65535 written without a dot fit in a char and become a
        // CharLiteralToken. For example, "42" gives char 42, while "42.0" or "70000" become a
        // DoubleToken.
        if (dotIndex == -1 && numValue >= 0.0 && numValue <= 65535.0) {
            char charValue = (char)numValue;
            CharLiteralToken charToken = new CharLiteralToken(30);
            charToken.setLiteral(charValue);
            token = charToken;
        } else {
            DoubleToken doubleToken = new DoubleToken(31);
            doubleToken.setNumber(numValue);
            token = doubleToken;
        }
        
        if (convertedNum != null) {
            convertedNum.release();
        }
        
        DocumentLayoutHelper result = toList(token);
        return result;
    }
}
