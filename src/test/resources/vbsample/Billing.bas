Attribute VB_Name = "Billing"
Option Explicit

Public Function FormatTitle(ByVal title As String) As String
    Dim rates(5), lineCount As Long
    lineCount = Len(title)
    If lineCount > 40 Then
        title = FormatTitle(Left(title, 40))
    End If
    FormatTitle = "Invoice " & title
End Function
